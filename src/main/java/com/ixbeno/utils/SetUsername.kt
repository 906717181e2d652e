package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Usable wherever either IMutation or IEvent is expected.
 */
data class SetUsername(val username: String): IMutation, IEvent
