package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.f_2

/**
 * Two instances are equal exactly when their selected flags match.
 */
data class SetSelected(
    val selected: Boolean
): IMutation, f_2
