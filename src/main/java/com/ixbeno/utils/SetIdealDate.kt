package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * date defaults to empty, so SetIdealDate() needs no argument.
 */
data class SetIdealDate(val date: String = "") : i_2
