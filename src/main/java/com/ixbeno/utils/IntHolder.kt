package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Not a data class; equality is by reference, not by value.
 */
class IntHolder(val value: Int) : i_2
