/*
 * Sends RefuseOrder for one order id, yields Success, and uses Levels.two as its error level.
 */
package com.ixbeno.network.request.order

import com.ixbeno.content.request.RefuseOrder
import com.ixbeno.content.response.Success
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.enums.Levels

class RefuseOrderRequest(orderId: String) : BaseRequest<Success>(RefuseOrder(orderId)) {
    override val error = Levels.two
}
