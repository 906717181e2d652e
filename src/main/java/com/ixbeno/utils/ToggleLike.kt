package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The user id is private, so callers can only read isLike.
 */
data class ToggleLike(private val userId: String, val isLike: Boolean): IMutation
