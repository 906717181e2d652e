package com.ixbeno.network.request

import com.ixbeno.content.request.GetCoinMallItem
import com.ixbeno.content.response.CoinMallItem
import com.ixbeno.network.base.BaseListRequest

/**
 * The coin mall's goods. The helpers answer from the cached list (filled by the last request):
 * goods_type "1" text messages, "2" video chat minutes, "3" super likes.
 */
class CoinMallItemListRequest : BaseListRequest<CoinMallItem>(GetCoinMallItem()) {

    /** The cheapest text message pack; empty fields until the goods have been loaded. */
    val cheapestMessageItem: CoinMallItem
        get() = cheapest(GetCoinMallItem.text)

    /** The cheapest video chat pack; empty fields until the goods have been loaded. */
    val cheapestVideoItem: CoinMallItem
        get() = cheapest(GetCoinMallItem.video)

    /** The super like packs, in the server's order. */
    fun getOtherItems(): List<CoinMallItem> = readCache().filter { it.goods_type == GetCoinMallItem.superLike }

    private fun cheapest(type: String): CoinMallItem =
        readCache().filter { it.goods_type == type }.minByOrNull { it.spend_coins_num.toIntOrNull() ?: Int.MAX_VALUE }
            ?: CoinMallItem("", type, "", "", "", "", "")
}
