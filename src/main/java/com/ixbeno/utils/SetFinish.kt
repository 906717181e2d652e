package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent

/**
 * Carries one Boolean and implements both IMutation and IEvent.
 */
data class SetFinish(
    val finish: Boolean
): IMutation, IEvent
