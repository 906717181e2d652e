package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.f_2

/**
 * Implements IMutation and f_2; equal greetingWords give equal instances.
 */
data class SetGreetingWords(
    val greetingWords: String
): IMutation, f_2
