package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * des has a default, so SetDes() can be built with no argument.
 */
data class SetDes(val des: String = "") : i_2
