package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * @property dx Int
 * @property userId String
 */
data class SetDx(val dx: Int, val userId: String) : IMutation
