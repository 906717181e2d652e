package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Equality depends only on userId, so two instances for one user are equal.
 */
data class ProfileDisLike(val userId: String) : i_2
