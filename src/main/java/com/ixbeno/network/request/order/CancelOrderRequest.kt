/*
 * Sends CancelOrder for one order id, yields a CoinNumber, and uses Levels.two as its error level.
 */
package com.ixbeno.network.request.order

import com.ixbeno.content.request.CancelOrder
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.enums.Levels

class CancelOrderRequest(orderId: String) : BaseRequest<CoinNumber>(CancelOrder(orderId)) {
    override val error = Levels.two
}
