/*
 * Event that carries the id of the order to confirm.
 */
package com.ixbeno.items.order

import com.adgvcxz.IEvent

data class ConfirmOrderEvent(val orderId: String) : IEvent
