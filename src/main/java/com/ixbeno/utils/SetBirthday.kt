/*
 * Data class holding a Long time, typed as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetBirthday(val time: Long): IMutation, IEvent
