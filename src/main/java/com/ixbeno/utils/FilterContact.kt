package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * A data class, so instances with the same isFilter compare equal.
 */
data class FilterContact(val isFilter: Boolean) : i_2, f_2
