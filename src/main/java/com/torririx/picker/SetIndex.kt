package com.torririx.picker

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Carries one index, usable wherever i_2 or f_2 is expected.
 */
data class SetIndex(val index: Int) : i_2, f_2
