package com.ixbeno.utils

/**
 * Internal trigger of ConsumeManager: the locally counted text consumption changed and is to be sent.
 */
object TextConsumeChanged
