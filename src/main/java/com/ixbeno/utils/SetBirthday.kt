package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Data class wrapping a Long time; equal times give equal instances.
 */
data class SetBirthday(val time: Long): i_2, f_2
