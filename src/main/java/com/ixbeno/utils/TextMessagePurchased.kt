package com.ixbeno.utils

/**
 * Text messages were bought, so message masks are redrawn.
 */
object TextMessagePurchased
