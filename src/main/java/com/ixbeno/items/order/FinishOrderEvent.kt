/*
 * Event that carries the id of the order to finish.
 */
package com.ixbeno.items.order

import com.adgvcxz.IEvent

data class FinishOrderEvent(val orderId: String) : IEvent
