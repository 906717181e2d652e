/*
 * Shows the visitor-unlock dialog at 80% of screen width, reusing the message-unlock layout with
 * the verify button hidden. The coin button spends a fixed 10 coins. With enough cached balance,
 * it calls PayNavigator.navigate for the VisitorCoins route and sends UnlockVisitorRequest for
 * toUserId. CoinSpendConsumer then marks that route successful and dismisses the dialog. Without
 * enough balance, the button opens the coin store for that route instead. The premium button goes
 * through VisitorPremiumClickListener.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.UnlockVisitorRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.extensions.showProgressDialog
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute

class UnlockVisitorDialog(context: Context, private val toUserId: String) :
    BaseCustomDialog(context, R.layout.dialog_unlock_message) {
    private val width = (getScreenWidth() * 0.8f).toInt()
    override fun getWidth(): Int {
        return width
    }

    override fun View.initView() {
        val content = findViewById<TextView>(ViewIds.content)
        content.text = ResourceUtils.getString(R.string.unlock_visitor_tip)
        findViewById<TextView>(ViewIds.verify).visibility = View.GONE
        findViewById<TextView>(ViewIds.verify).setOnClickListener {
            dismiss()
            if (UserService.isTypeD()) {
                MeFragment.openVerifyTypeD(context)
            } else {
                MeFragment.openVerify(context)
            }
        }

        findViewById<TextView>(ViewIds.premium).setOnClickListener(
            VisitorPremiumClickListener(
                this,
                this@UnlockVisitorDialog
            )
        )

        findViewById<TextView>(ViewIds.textMessage).text = ResourceUtils.getString(R.string.spend_10_coins)
        findViewById<TextView>(ViewIds.textMessage).setOnClickListener {
            // An unparseable balance counts as 0 and sends the user to the store; the threshold 10
            // is written here separately from the spend_10_coins label.
            val coinCount = CoinManager.currentCoin.toIntOrNull() ?: 0
            if (coinCount >= 10) {
                // navigate runs before the request is sent, and CoinSpendConsumer later reports
                // success on the same VisitorCoins route.
                PayNavigator.navigate(PayRoute.VisitorCoins)
                UnlockVisitorRequest(toUserId).request()
                    .showProgressDialog(context)
                    .doOnNext(CoinSpendConsumer(this@UnlockVisitorDialog))
                    .subscribe()
            } else {
                CoinActivity.startWithoutOrder(context, PayRoute.VisitorCoins)
            }
        }

        findViewById<TextView>(ViewIds.close).setOnClickListener {
            dismiss()
        }
    }
}
