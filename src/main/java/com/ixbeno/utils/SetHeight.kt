package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Height as an Int; SetHeightString carries a height as text instead.
 */
data class SetHeight(val height: Int) : i_2, f_2
