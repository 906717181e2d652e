package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Stateless singleton usable wherever either i_2 or f_2 is expected.
 */
object EmptyCommand : i_2, f_2
