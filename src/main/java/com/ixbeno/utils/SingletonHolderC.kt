package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Single shared instance with no fields, so only its identity matters.
 */
object StartAnswerList : f_2
