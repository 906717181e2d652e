package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class, so equality and hashCode compare only the email string.
 */
data class SetEmail(val email: String): i_2, f_2
