/*
 * Event that carries the id of the order to cancel.
 */
package com.ixbeno.items.order

import com.adgvcxz.IEvent

data class CancelOrderEvent(val orderId: String) : IEvent
