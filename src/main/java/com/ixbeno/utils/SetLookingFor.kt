package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Data class with an empty-string default; equal when looking matches.
 */
data class SetLookingFor(val looking: String = "") : i_2
