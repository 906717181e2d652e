package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class, so instances with the same state string compare equal.
 */
data class SetState(val state: String) : f_2, i_2
