package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.f_2

/**
 * Equality and hashCode are derived from the password field alone.
 */
data class SetPassword(
    val password: String
): IMutation, f_2
