/*
 * An IEvent holding only an order id; as a data class, equal ids give equal events.
 */
package com.ixbeno.items.order

import com.adgvcxz.IEvent

data class PayOrderEvent(val orderId: String) : IEvent
