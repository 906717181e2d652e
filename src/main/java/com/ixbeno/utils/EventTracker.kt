package com.ixbeno.utils

/**
 * Wraps the name of a tracked event.
 */
@JvmInline
value class EventTracker(val event: String)
