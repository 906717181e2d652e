package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Equality needs both id and type to match.
 */
data class BuyCoinMallItem(val id: String, val type: String) : f_2, i_2
