/*
 * Builds the pay_order request from an order_id and declares CoinNumber as its response type.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CoinNumber

data class PayOrder(
    val order_id: String
) : RequestModel<CoinNumber>() {
    override val api_name = "pay_order"
    override fun response() = CoinNumber::class.java
}
