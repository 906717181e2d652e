package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * A country was chosen.
 */
data class SetCountryEvent(val country: String) : IEvent, IMutation
