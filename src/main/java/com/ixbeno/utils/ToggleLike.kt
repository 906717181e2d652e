package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * The user id is private, so callers can only read isLike.
 */
data class ToggleLike(private val userId: String, val isLike: Boolean): i_2
