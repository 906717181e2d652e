package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Shared IEvent instance with no members of its own.
 */
object SingletonHolder : IEvent {}
