/*
 * Carries a city string and can be used as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetCity(val city: String) : IMutation, IEvent
