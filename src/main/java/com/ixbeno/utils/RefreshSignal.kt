package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * 刷新信号
 */
object RefreshSignal : IEvent
