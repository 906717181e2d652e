/*
 * Carries an isFilter flag usable as both IMutation and IEvent, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class FilterContact(val isFilter: Boolean) : IMutation, IEvent
