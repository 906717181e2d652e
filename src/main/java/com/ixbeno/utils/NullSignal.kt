package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * 空信号
 */
object NullSignal : i_2
