package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Plain class, so two instances with the same enabled value never compare equal.
 */
class FlagHolder2(val enabled:Boolean):i_2, f_2
