package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * The user tapped play on a voice recording.
 */
object ClickPlay : IEvent
