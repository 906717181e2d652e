package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * The upper age of a filter was set.
 */
data class SetMaxAgeEvent(val age: Int) : IEvent, IMutation
