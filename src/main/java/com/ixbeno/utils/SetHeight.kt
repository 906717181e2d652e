/*
 * Carries an integer height, usable as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetHeight(val height: Int) : IMutation, IEvent
