package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class usable wherever either i_2 or f_2 is expected.
 */
data class SetBodyType(val bodyType: String): i_2, f_2
