package com.ixbeno.items.order

import com.adgvcxz.f_2

/**
 * Data class, so two cancel events with the same orderId compare equal.
 */
data class CancelOrderEvent(val orderId: String) : f_2
