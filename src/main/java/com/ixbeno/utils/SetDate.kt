/*
 * Carries a date string usable as both IMutation and IEvent, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetDate(val date: String) : IMutation, IEvent
