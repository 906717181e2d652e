package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * The empty default allows building it with no arguments.
 */
data class SetHeightString(val height: String = "") : i_2
