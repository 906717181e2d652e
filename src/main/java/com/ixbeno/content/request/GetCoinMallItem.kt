/*
 * Models the coins_mall_goods_list request for CoinMallItem items, filtered by goods_type and
 * language, with goods_id as each item's mark.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.CoinMallItem
import com.ixbeno.utils.extensions.getLanguageTag

/**
 * getLanguageTag() runs each time an instance is built without a language, and goods_type defaults
 * to empty.
 */
data class GetCoinMallItem(
    val language: String = getLanguageTag(),
    val goods_type: String = "",
    val limit: String = "20",
) : ListRequestModel<CoinMallItem>() {
    companion object {
        const val text = "1"
        const val video = "2"
        const val superLike = "3"
    }

    override val api_name = "coins_mall_goods_list"
    /**
     * key returns api_name, so every instance shares one key whatever its goods_type, language or
     * limit.
     */
    override val key get() = api_name
    override fun lastMark(data: CoinMallItem) = data.goods_id
    override fun responseItem() = CoinMallItem::class.java
}
