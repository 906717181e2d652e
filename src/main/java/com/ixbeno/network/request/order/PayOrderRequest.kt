/*
 * Sends PayOrder for one order id, yields a CoinNumber, and uses Levels.two as its error level.
 */
package com.ixbeno.network.request.order

import com.ixbeno.content.request.PayOrder
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.enums.Levels

class PayOrderRequest(orderId: String) : BaseRequest<CoinNumber>(PayOrder(orderId)) {
    override val error = Levels.two
}
