package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * The user asked to delete the recorded voice.
 */
object ClickDelete : IEvent
