package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Both userId and isFollow take part in equality.
 */
data class ToggleFollow(val userId: String, val isFollow: Boolean) : i_2
