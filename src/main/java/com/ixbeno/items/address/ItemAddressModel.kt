package com.ixbeno.items.address

import com.adgvcxz.h_2

/**
 * Data class, so equality compares name and selected together.
 */
data class ItemAddressModel(val name: String, val selected: Boolean) : h_2
