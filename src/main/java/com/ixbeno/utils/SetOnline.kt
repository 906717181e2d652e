/*
 * Carries an online value as a string and serves as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetOnline(val online: String): IMutation, IEvent
