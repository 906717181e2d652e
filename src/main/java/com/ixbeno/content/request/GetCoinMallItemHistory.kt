/*
 * Models the history_order_list request for CoinMallItemHistory items, taking goods_type before
 * language, unlike GetCoinMallItem, so positional calls must match this order.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.CoinMallItemHistory
import com.ixbeno.utils.extensions.getLanguageTag

data class GetCoinMallItemHistory(
    val goods_type: String = "",
    val language: String = getLanguageTag(),
    val limit: String = "20",
) : ListRequestModel<CoinMallItemHistory>() {
    override val api_name = "history_order_list"
    /**
     * Each item's purchase_date serves as its mark.
     */
    override fun lastMark(data: CoinMallItemHistory) = data.purchase_date
    override fun responseItem() = CoinMallItemHistory::class.java
}
