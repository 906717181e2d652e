/*
 * Requests order_list for Order items. The type defaults to the signed-in user's type, or to ""
 * when UserService.user is null.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Order

data class GetOrderList(val type: String = UserService.user?.type ?: "",
                        val limit: String = "20"): ListRequestModel<Order>() {

    override val api_name = "order_list"

    /**
     * An Order's create_time serves as its mark.
     */
    override fun lastMark(data: Order): String {
        return data.create_time
    }

    override fun responseItem(): Class<Order> {
        return Order::class.java
    }
}
