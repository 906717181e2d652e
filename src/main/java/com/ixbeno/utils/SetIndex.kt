package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class, so instances with the same index compare equal.
 */
data class SetIndex(val index: Int) : i_2, f_2
