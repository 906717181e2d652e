package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class, so instances with the same avatar string compare equal.
 */
data class SetAvatar(val avatar: String) : i_2, f_2
