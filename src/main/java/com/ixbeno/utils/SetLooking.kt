/*
 * Carries a looking string and can be used as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetLooking(val looking: String) : IMutation, IEvent
