package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * userId names the user whose like changed, so listeners can ignore other users' results.
 */
data class ToggleLike(val userId: String, val isLike: Boolean): IMutation
