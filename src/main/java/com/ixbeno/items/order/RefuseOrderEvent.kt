/*
 * Same shape as PayOrderEvent, an IEvent holding one order id, but a distinct type.
 */
package com.ixbeno.items.order

import com.adgvcxz.IEvent

data class RefuseOrderEvent(val orderId: String) : IEvent
