package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Holds one ethnicity string and implements both i_2 and f_2.
 */
data class SetEthnicity(val ethnicity: String): i_2, f_2
