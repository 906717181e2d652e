package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Stateless singleton implementing f_2; every reference shares this one instance.
 */
object NullMarker:f_2
