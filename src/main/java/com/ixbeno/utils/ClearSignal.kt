package com.ixbeno.utils

/**
 * 清空信号
 */
object ClearSignal
