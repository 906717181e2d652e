package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Stateless singleton that implements only IEvent.
 */
object EmptyFlagEvent : IEvent
