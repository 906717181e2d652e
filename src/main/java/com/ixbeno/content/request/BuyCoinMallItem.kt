/*
 * Request to buy a coin mall item by its goods id, answered with GoodCountAndCoin.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.GoodCountAndCoin

data class BuyCoinMallItem(val goods_id: String) : RequestModel<GoodCountAndCoin>() {
    override val api_name = "purchase_coins_mall_goods"

    override fun response() = GoodCountAndCoin::class.java
}
