package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * distance is any Int; no unit or range is fixed here.
 */
data class SetDistance(val distance: Int) : i_2, f_2
