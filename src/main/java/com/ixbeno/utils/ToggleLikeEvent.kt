package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Toggle liking the user of this row.
 */
object ToggleLikeEvent : IEvent
