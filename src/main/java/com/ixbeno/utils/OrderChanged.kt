package com.ixbeno.utils

import com.ixbeno.content.response.Order

/**
 * 订单刷新监听
 */
data class OrderChanged(var userId: String, var orders: List<Order>)
