/*
 * Carries one live string as a data class that is both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetLive(val live: String) : IMutation, IEvent
