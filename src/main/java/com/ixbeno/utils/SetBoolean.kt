package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * A switch was set.
 */
data class SetBoolean(val value: Boolean) : IEvent, IMutation
