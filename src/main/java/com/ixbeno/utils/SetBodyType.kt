package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Data class usable wherever either IMutation or IEvent is expected.
 */
data class SetBodyType(val bodyType: String): IMutation, IEvent
