/*
 * Data class carrying one selection flag, typed as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent

data class SetSelected(
    val selected: Boolean
): IMutation, IEvent
