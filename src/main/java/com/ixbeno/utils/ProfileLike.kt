package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Equality depends only on userId.
 */
data class ProfileLike(val userId: String) : i_2
