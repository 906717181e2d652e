/*
 * An IMutation holding start and end times as two unchecked integers.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetAvailableTime(val startTime: Int, val endTime: Int) : IMutation
