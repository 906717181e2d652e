/*
 * Replays a tap on the root view's textMessage view whenever a HasEnoughCoins event arrives, so
 * that view's click listener runs again.
 */
package com.ixbeno.dialog

import android.view.View
import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.ui.coin.HasEnoughCoins
import io.reactivex.functions.Consumer

class CoinUpdateConsumer(private val root: View) : Consumer<HasEnoughCoins> {
    override fun accept(t: HasEnoughCoins?) {
        root.findViewById<TextView>(ViewIds.textMessage).performClick()
    }
}
