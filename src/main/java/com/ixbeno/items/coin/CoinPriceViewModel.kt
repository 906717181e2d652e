/*
 * Builds the display text for one coin price row once, at construction: a coins label, a discount
 * label, and the price with its id. The discount label is empty when the discount is zero or when
 * converting it throws.
 */
package com.ixbeno.items.coin

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.CoinPrice
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.app

class CoinPriceViewModel(price: CoinPrice) : RecyclerItemViewModel<ItemCoinModel>() {
    override val initModel: ItemCoinModel

    init {
        val coinsText = "${price.coins_num} ${ResourceUtils.getString(R.string.coins)}"
        val offText = run {
            try {
                var off = price.price_discount.toInt()
                if (off == 0) {
                    return@run ""
                }
                // Chinese and Japanese show the discount in their own notation
                if (Translator.isChinese) {
                    // For a discount of 30, Chinese shows (100 - 30) / 10 = 7 and Japanese shows
                    // 30 / 10 = 3, and integer division drops any remainder.
                    off = (100 - off) / 10
                } else if (Translator.isJapanese) {
                    off /= 10
                }
                app.getString(R.string.coins_off_, off)

            } catch (e: Exception) {
                ""
            }
        }
        val priceText = price.price
        val id = price.price_id
        initModel = ItemCoinModel(coinsText, offText, priceText, id)
    }
}
