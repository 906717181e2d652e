package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Wraps an AddressValue so it can travel as a single i_2/f_2 value.
 */
data class SetAddressValue(val value: SudyAddress) : i_2, f_2
