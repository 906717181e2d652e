/*
 * Carries one email string and serves as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetEmail(val email: String): IMutation, IEvent
