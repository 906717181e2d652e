package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * The online state is carried as a String; equality compares that string.
 */
data class SetOnline(val online: String): i_2, f_2
