package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Toggle following the user of this row.
 */
object ToggleFollowEvent : IEvent
