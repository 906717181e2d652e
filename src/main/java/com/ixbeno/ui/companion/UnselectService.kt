/*
 * A mutation that carries a service type; as a data class, two instances with the same type are
 * equal.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IMutation

data class UnselectService constructor(val type: String) : IMutation
