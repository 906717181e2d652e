package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Equality and copy compare both answerId and the like flag.
 */
data class LikeAnswerSuccess(val answerId: String, val like: Boolean) : i_2,
    f_2
