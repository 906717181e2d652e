package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * @property dx Int
 * @property userId String
 */
data class SetDx(val dx: Int, val userId: String) : i_2
