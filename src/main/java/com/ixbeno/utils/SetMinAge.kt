package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Any Int is accepted; no range is enforced on age here.
 */
data class SetMinAge(val age: Int) : i_2, f_2
