package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * 空闲信号
 */
object IdleSignal : IEvent
