/*
 * Data class holding one eye color string, typed as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent

data class SetEyeColor(
    val eyeColor: String
): IMutation, IEvent
