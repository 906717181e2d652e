package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Carries the whole service list; an empty list is allowed.
 */
data class SetService(val services: List<String>) : i_2
