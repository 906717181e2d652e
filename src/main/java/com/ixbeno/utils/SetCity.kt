package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class, so two instances are equal when city matches.
 */
data class SetCity(val city: String) : i_2, f_2
