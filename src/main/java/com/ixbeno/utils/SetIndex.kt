/*
 * One integer index usable as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetIndex(val index: Int) : IMutation, IEvent
