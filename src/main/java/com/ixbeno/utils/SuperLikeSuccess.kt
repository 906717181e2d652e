/*
 * IMutation data class carrying the id of a single user.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SuperLikeSuccess(
    val userId: String
): IMutation
