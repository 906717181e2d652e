package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Data class: instances with equal lists, same order included, compare equal.
 */
data class SetLetters(val list:List<String>):i_2
