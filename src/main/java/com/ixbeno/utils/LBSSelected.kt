package com.ixbeno.utils

/**
 * Implements neither IMutation nor IEvent and only carries the address string.
 */
data class LBSSelected(val address: String)
