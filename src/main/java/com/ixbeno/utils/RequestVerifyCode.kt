package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Send a new verification code.
 */
object RequestVerifyCode : IEvent
