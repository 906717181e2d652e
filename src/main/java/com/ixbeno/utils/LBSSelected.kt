package com.ixbeno.utils

/**
 * Implements neither i_2 nor f_2 and only carries the address string.
 */
data class LBSSelected(val address: String)
