/*
 * Requests the companion chat list for the current user's type, parsing each item as an Order.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Order

data class GetCompanionChatList(
    val type: String = UserService.user?.type ?: ""
) : ListRequestModel<Order>() {
    override val api_name: String = "companion_chat_list"

    /**
     * No item supplies a paging mark here.
     */
    override fun lastMark(data: Order): String? = null

    override fun responseItem(): Class<Order> = Order::class.java
}
