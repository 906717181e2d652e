/*
 * Handles the buy button of the message-unlock dialog by comparing the cached coin balance with
 * the item's price. If the balance covers it, a purchase request runs behind a progress dialog and
 * closes the dialog on success; otherwise the coin store opens for that item and price.
 */
package com.ixbeno.dialog

import android.view.View
import com.ixbeno.content.response.CoinMallItem
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.extensions.showProgressDialog

class TextMessageClickListener(
    private val item: CoinMallItem,
    private val root: View,
    private val dialog: UnlockMessageDialog
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        // An unparseable balance or price counts as 0; for example, balance "abc" against price
        // "30" gives 0 >= 30, which is false, so the store opens.
        val coinCount = CoinManager.currentCoin.toIntOrNull() ?: 0
        if (coinCount >= (item.spend_coins_num.toIntOrNull() ?: 0)) {
            BuyCoinMallItemRequest(item.goods_id, item.goods_type).request()
                .showProgressDialog(root.context)
                .doOnNext(PurchaseResultConsumer(dialog))
                .subscribe({}, { it.printStackTrace() })
        } else {
            CoinActivity.start(
                root.context,
                item.spend_coins_num.toIntOrNull() ?: 0,
                true,
                item.goods_id
            )
        }
    }
}
