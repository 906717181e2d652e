package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Toggle the like of the shown story.
 */
object ToggleEvent : IEvent
