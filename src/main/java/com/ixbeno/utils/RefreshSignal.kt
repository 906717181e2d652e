package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * 刷新信号
 */
object RefreshSignal : f_2
