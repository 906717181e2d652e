/*
 * Carries one children string as a data class that is both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetChildren(val children: String) : IMutation, IEvent
