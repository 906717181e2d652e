/*
 * Models the new_coin_price_list request for CoinPrice items, with no parameters.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.CoinPrice

class GetCoinList : ListRequestModel<CoinPrice>() {
    override val api_name = "new_coin_price_list"
    /**
     * Returns null for every item, so no item supplies a mark.
     */
    override fun lastMark(data: CoinPrice) = null
    override fun responseItem() = CoinPrice::class.java
}
