/*
 * Carries a hair color string, usable as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetHairColor(val hairColor: String) : IMutation, IEvent
