package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Stateless singleton implementing IEvent; every reference shares this one instance.
 */
object NullMarker:IEvent
