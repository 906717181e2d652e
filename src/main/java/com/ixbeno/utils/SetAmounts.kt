package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * amounts defaults to empty, so SetAmounts() needs no argument.
 */
data class SetAmounts(val amounts: String = "") : i_2
