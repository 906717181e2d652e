package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Implements only IEvent, unlike the classes here that also implement IMutation.
 */
data class RequestContact(val coins: Boolean) : IEvent
