package com.ixbeno.items.order

import com.adgvcxz.f_2

/**
 * Carries only orderId; equal events are those for the same order.
 */
data class ConfirmOrderEvent(val orderId: String) : f_2
