package com.ixbeno.items.moments

import com.adgvcxz.i_2

/**
 * Holds one flag; two instances with the same flag compare equal.
 */
data class HaveData(val have: Boolean) : i_2
