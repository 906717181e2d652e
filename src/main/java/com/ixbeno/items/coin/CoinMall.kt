/*
 * Converts a coin mall response item into its row model, copying fields in constructor order.
 */
package com.ixbeno.items.coin

import com.ixbeno.content.response.CoinMallItem

@Suppress("unused")
fun CoinMallItem.toCoinMallModel(): ItemCoinMallModel {
    return ItemCoinMallModel(goods_type, goods_name, goods_subtitle, spend_coins_num, goods_id, goods_num, discount)
}
