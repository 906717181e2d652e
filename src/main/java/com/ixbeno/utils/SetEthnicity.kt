package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Holds one ethnicity string and implements both IMutation and IEvent.
 */
data class SetEthnicity(val ethnicity: String): IMutation, IEvent
