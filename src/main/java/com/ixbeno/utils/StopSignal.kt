package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * 停止信号
 */
object StopSignal : IMutation
