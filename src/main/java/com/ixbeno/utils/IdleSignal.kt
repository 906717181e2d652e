package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * 空闲信号
 */
object IdleSignal : f_2
