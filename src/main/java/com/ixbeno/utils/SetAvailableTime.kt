package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Equality compares both startTime and endTime.
 */
data class SetAvailableTime(val startTime: Int, val endTime: Int) : i_2
