package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Carries only the topic id; two instances with equal ids are equal.
 */
data class SubmitAnswerSuccess(val topicId: String): i_2, f_2
