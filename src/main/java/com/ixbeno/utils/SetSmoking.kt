/*
 * Carries a smoking value as text, as both a mutation and an event.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetSmoking(val smoking: String) : IMutation, IEvent
