/*
 * An avatar string that serves as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetAvatar(val avatar: String) : IMutation, IEvent
