package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Usable wherever either i_2 or f_2 is expected.
 */
data class SetUsername(val username: String): i_2, f_2
