/*
 * Cancels the order with the given id; the reply type is CoinNumber.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CoinNumber

data class CancelOrder (val order_id: String) : RequestModel<CoinNumber>() {
    override val api_name = "cancel_order"
    override fun response() = CoinNumber::class.java
}
