/*
 * Converts a purchase history response into its row model, treating purchase_date as seconds and
 * multiplying by 1000 before formatting it as display text.
 */
package com.ixbeno.items.coin

import com.ixbeno.dateTimeFormat
import com.ixbeno.content.response.CoinMallItemHistory

@Suppress("unused")
fun CoinMallItemHistory.toCoinMallHistoryModel(): ItemCoinMallHistoryModel {
    return ItemCoinMallHistoryModel(goods_type, goods_name, spend_coins_num, remaining_count, goods_num, dateTimeFormat.format(purchase_date.toLong() * 1000))
}
