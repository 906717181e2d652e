package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Bank defaults to an empty string and is private, so callers can only supply it at construction.
 */
data class SetBank(private val bank: String = ""): i_2
