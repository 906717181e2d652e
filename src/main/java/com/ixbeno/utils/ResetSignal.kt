package com.ixbeno.utils

/**
 * 重置信号
 */
object ResetSignal
