package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * The date string is stored as given, with no parsing or check.
 */
data class SetDate(val date: String) : i_2, f_2
