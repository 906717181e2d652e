/*
 * Data class carrying one password string, typed as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent

data class SetPassword(
    val password: String
): IMutation, IEvent
