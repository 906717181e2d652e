package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * 停止信号
 */
object StopSignal : i_2
