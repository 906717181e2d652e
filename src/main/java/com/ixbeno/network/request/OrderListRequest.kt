/*
 * A list request that sends a GetOrderList model and yields Order items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetOrderList
import com.ixbeno.content.response.Order
import com.ixbeno.network.base.BaseListRequest

class OrderListRequest : BaseListRequest<Order>(GetOrderList())
