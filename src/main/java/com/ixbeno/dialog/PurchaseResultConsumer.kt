/*
 * Closes the message-unlock dialog when a purchase response is emitted, without reading the
 * response contents.
 */
package com.ixbeno.dialog

import com.ixbeno.content.response.GoodCountAndCoin
import io.reactivex.functions.Consumer

class PurchaseResultConsumer(private val dialog: UnlockMessageDialog) :
    Consumer<GoodCountAndCoin> {
    override fun accept(t: GoodCountAndCoin?) {
        dialog.dismiss()
    }

}
