package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.f_2

/**
 * Carries one Boolean and implements both IMutation and f_2.
 */
data class SetFinish(
    val finish: Boolean
): IMutation, f_2
