/*
 * Carries a minimum age Int usable as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetMinAge(val age: Int) : IMutation, IEvent
