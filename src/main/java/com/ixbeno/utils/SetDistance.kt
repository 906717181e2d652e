/*
 * Carries an Int distance usable as both IMutation and IEvent, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetDistance(val distance: Int) : IMutation, IEvent
