package com.ixbeno.utils

/**
 * Internal trigger of ConsumeManager: the locally counted video consumption changed and is to be sent.
 */
object VideoConsumeChanged
