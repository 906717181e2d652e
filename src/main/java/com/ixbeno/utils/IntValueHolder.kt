package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Plain class, so two holders with equal values are still unequal.
 */
class IntValueHolder(val value: Int): i_2, f_2
