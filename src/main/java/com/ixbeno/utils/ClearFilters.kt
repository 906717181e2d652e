package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Stateless IEvent singleton that does not implement IMutation.
 */
object ClearFilters : IEvent
