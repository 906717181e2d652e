/*
 * Once a coin-spend response arrives, marks the VisitorCoins pay route successful and dismisses
 * the dialog, ignoring the response value.
 */
package com.ixbeno.dialog

import com.ixbeno.content.response.CoinNumber
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.functions.Consumer

class CoinSpendConsumer(private val dialog: UnlockVisitorDialog) :
    Consumer<CoinNumber> {
    override fun accept(t: CoinNumber?) {
        PayRoute.VisitorCoins.success()
        dialog.dismiss()
    }
}
