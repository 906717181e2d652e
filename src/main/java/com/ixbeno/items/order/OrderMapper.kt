/*
 * Converts a response Order into an order item's model.
 */
package com.ixbeno.items.order

import com.ixbeno.content.response.Order

fun Order.toItemOrderModel(): ItemOrderModel {
    // Every argument is a String, so a swapped position still compiles; keep this order matched to
    // the constructor, with cost filling price.
    return ItemOrderModel(order_id, status, realname, avatar, type, duration, cost, user_id, appeal_status, create_time, can_appeal)
}
