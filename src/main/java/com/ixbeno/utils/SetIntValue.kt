package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Data class, so two instances holding the same value are equal.
 */
data class SetIntValue(val value: Int): i_2
