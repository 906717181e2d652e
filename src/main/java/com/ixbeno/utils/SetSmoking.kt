package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Equality and copy work on the single smoking field.
 */
data class SetSmoking(val smoking: String) : i_2, f_2
