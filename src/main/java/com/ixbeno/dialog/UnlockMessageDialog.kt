/*
 * Builds a dialog at 80% of screen width that offers ways to unlock text or video messages, with
 * textMode choosing which. It looks up the cheapest matching coin-mall item, writes that item's
 * price and quantity into the message, and wires the verify, premium, buy and close buttons. The
 * buy button's TextMessageClickListener also runs through CoinUpdateConsumer whenever a
 * HasEnoughCoins event is posted while the dialog's disposables are live, so the buy check repeats
 * on that event.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.ui.me.MeFragment

class UnlockMessageDialog(
    context: Context,
    private val showVerify: Boolean,
    private val textMode: Boolean
) :
    BaseCustomDialog(context, R.layout.dialog_unlock_message) {
    /**
     * Computed once at construction; for example, a screen width of 1080 gives (864.0f).toInt() =
     * 864.
     */
    private val width = (getScreenWidth() * 0.8f).toInt()
    override fun getWidth(): Int {
        return width
    }

    override fun View.initView() {
        // The chosen item feeds both the message text and the buy listener, so both use the same
        // price and goods ids.
        val item = if (textMode) CoinMallItemListRequest().cheapestMessageItem
        else CoinMallItemListRequest().cheapestVideoItem

        val content = findViewById<TextView>(ViewIds.content)
        // The format string receives the price as its first argument and the goods count as its
        // second.
        val message = String.format(
            ResourceUtils.getString(
                if (textMode) R.string.upgrade_text_message
                else R.string.upgrade_video_message
            ),
            item.spend_coins_num, item.goods_num
        )
        content.text = message
        // Only visibility depends on showVerify; the click listener below is attached either way.
        findViewById<TextView>(ViewIds.verify).visibility = if (showVerify) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.verify).setOnClickListener {
            dismiss()
            if (UserService.isTypeD()) {
                MeFragment.openVerifyTypeD(context)
            } else {
                MeFragment.openVerify(context)
            }
        }

        findViewById<TextView>(ViewIds.premium).setOnClickListener(
            PremiumClickListener(
                this,
                this@UnlockMessageDialog
            )
        )

        findViewById<TextView>(ViewIds.textMessage).setText(
            ResourceUtils.getString(
                if (textMode) R.string.get_text_messages
                else R.string.get_video_messages
            )
        )
        findViewById<TextView>(ViewIds.textMessage).setOnClickListener(
            TextMessageClickListener(
                item,
                this,
                this@UnlockMessageDialog
            )
        )

        // The subscription is released together with the dialog's disposables
            RxBusUtils.toObservable(HasEnoughCoins::class.java).subscribe(CoinUpdateConsumer(this))
            .addTo(disposables)

        findViewById<TextView>(ViewIds.close).setOnClickListener {
            dismiss()
        }
    }
}
