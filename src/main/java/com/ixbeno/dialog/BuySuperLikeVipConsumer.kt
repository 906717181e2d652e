/*
 * Handles a confirmed super-like purchase from the server response. It stores the new super-like
 * count and coin balance, calls pay() on the PayRoute.SuperlikeCoin route, passes the count to
 * buySuccess, and then dismisses the purchase dialog.
 */
package com.ixbeno.dialog

import com.afollestad.materialdialogs.MaterialDialog
import com.ixbeno.UserService
import com.ixbeno.content.response.GoodCountAndCoin
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.functions.Consumer

internal class BuySuperLikeVipConsumer(
    private val payRoute: PayRoute.SuperlikeCoin,
    private val buySuccess: (String) -> Unit,
    private val dialog: MaterialDialog
) : Consumer<GoodCountAndCoin> {
    override fun accept(coat: GoodCountAndCoin) {
        UserService.setSuperLikeCount(coat.goods_count)
        CoinManager.updateCoin(coat.coins_count)
        payRoute.pay()
        buySuccess(coat.goods_count)
        dialog.dismiss()
    }
}
