package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * The companion turns down an order; success "1" when the order was refused.
 */
data class RefuseOrder(val order_id: String) : RequestModel<Success>() {
    override val api_name: String = "refuse_order"
    override fun response(): Class<Success> = Success::class.java
}
