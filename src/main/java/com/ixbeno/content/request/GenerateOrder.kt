/*
 * Request that sends a service_id to gen_order and reads the reply back as an Order.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Order

data class GenerateOrder(val service_id: String) : RequestModel<Order>() {

    override val api_name = "gen_order"

    override fun response(): Class<Order> {
        return Order::class.java
    }
}
