package com.ixbeno.ui.companion

import com.adgvcxz.i_2

/**
 * As a data class, two instances with the same type compare equal.
 */
data class UnselectService constructor(val type: String) : i_2
