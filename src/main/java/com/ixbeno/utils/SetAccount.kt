package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * The empty-string default allows building it with no arguments.
 */
data class SetAccount(val account: String = "") : i_2
