/*
 * Holds one order row's display state, all as strings. Only orderStatus and appealStatus are var,
 * so those two can be reassigned after construction while the others stay fixed.
 */
package com.ixbeno.items.order

import com.adgvcxz.IModel

data class ItemOrderModel(val orderId: String,
                          var orderStatus: String,
                          val name: String,
                          val avatar: String,
                          val type: String,
                          val duration: String,
                          val price: String,
                          val userId: String,
                          var appealStatus: String,
                          val createTime: String,
                          val canAppeal: String) : IModel
