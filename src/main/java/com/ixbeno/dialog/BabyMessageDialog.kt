/*
 * Builds a feature-limit dialog that offers either a coin purchase of a message or video item or a
 * rating prompt, chosen by user type and the is_open_five_star_pass flag. The base class calls
 * initView on each show. There, the verify button is wired to BuyCoinOnClickListener, which buys
 * the item when the balance covers its price and otherwise opens the coin screen. A HasEnoughCoins
 * bus event clicks verify again. Every subscription goes into the base disposables, which are
 * disposed when the dialog is dismissed.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.UserService
import com.ixbeno.parameters
import com.ixbeno.content.response.CoinMallItem
import com.ixbeno.content.response.GoodCountAndCoin
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.extensions.openMarket
import com.ixbeno.utils.extensions.showProgressDialog
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

// 购买对话框
class BabyMessageDialog(
    private val context_: Context,
    private val showVerify: Boolean,
    private val disposable: CompositeDisposable,
    private val verifyVisible: Boolean = true,
    private val route: PayRoute? = null,
    private val isText: Boolean = true
) : BaseCustomDialog(context_, R.layout.dl_unlock_feature_dialog) {

    /**
     * Clicks the verify button when a HasEnoughCoins bus event arrives, so in the purchase branch
     * BuyCoinOnClickListener runs again once coins arrive.
     */
    class CoinEventConsumer(private val view: View) : Consumer<HasEnoughCoins> {
        override fun accept(event: HasEnoughCoins) {
            view.findViewById<TextView>(ViewIds.verify).performClick()
        }
    }

    class BuyCoinOnClickListener(
        private val item: CoinMallItem,
        private val view: View,
        private val dialog : BabyMessageDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Balance and price are parsed from strings, and unparseable text counts as 0. For
            // example, a balance of "30" and a price of "25" buys, a balance of "20" opens the
            // coin screen, and a price of "abc" passes with any balance.
            val coin = CoinManager.currentCoin.toIntOrNull() ?: 0
            val price = item.spend_coins_num.toIntOrNull() ?: 0
            if (coin >= price) {
                val request =
                    BuyCoinMallItemRequest(item.goods_id, item.goods_type).request()
                // The purchase runs behind a progress dialog. Success dismisses this dialog and
                // errors are only printed. The subscription joins the dialog's disposables, so
                // dismissing ends it.
                request.showProgressDialog(
                    view.context
                )
                    .doOnNext(BuySuccessConsumer(dialog))
                    .subscribe({}, { it.printStackTrace() })
                    .addTo(dialog.disposables)
            } else {
                // When coins are short, it passes the price (0 if unparseable), true and the goods
                // id to the coin screen.
                CoinActivity.start(
                    view.context,
                    item.spend_coins_num.toIntOrNull() ?: 0,
                    true, item.goods_id
                )
            }
        }

        class BuySuccessConsumer(private val dialog : BabyMessageDialog) : Consumer<GoodCountAndCoin> {
            override fun accept(coin: GoodCountAndCoin) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Uses 80% of the screen width, so 1080 px gives 864. The base show adds the window's decor
     * padding on top of this.
     */
    override fun getWidth(): Int = (getScreenWidth() * 0.8f).toInt()

    override fun View.initView() { val v = this
        v.findViewById<TextView>(ViewIds.title).text =
            ResourceUtils.getString(R.string.function_limit)
        if (showVerify)
            v.findViewById<TextView>(ViewIds.upgradeHint).text =
                ResourceUtils.getString(R.string.upgrade_verify_to_get)
        // Runs inside initView, so this navigation happens on every show, before the dialog
        // appears.
        route?.apply { PayNavigator.navigate(this) }
        val item = if (isText)
            CoinMallItemListRequest().cheapestMessageItem
        else
            CoinMallItemListRequest().cheapestVideoItem

        // The chosen template gets the item's coin price as its first argument and its goods count
        // as its second.
        v.findViewById<TextView>(ViewIds.content).text = String.format(
            ResourceUtils.getString(
                if (isText)
                    R.string.upgrade_verification_text_message
                else
                    R.string.upgrade_verification_video_message
            ), item.spend_coins_num, item.goods_num
        )
        // Takes the purchase path for type-D users or whenever the flag is anything but "1",
        // including empty. Otherwise the verify button becomes a rating prompt.
        if (UserService.isTypeD() || parameters.is_open_five_star_pass != "1") {
            v.findViewById<TextView>(ViewIds.verify).apply {
                visibility = if (verifyVisible) View.VISIBLE else View.GONE
                text = ResourceUtils.getString(
                    if (isText) R.string.get_text_messages else R.string.get_video_messages
                )
            }
            v.findViewById<TextView>(ViewIds.verify)
                .setOnClickListener(BuyCoinOnClickListener(item, v, this@BabyMessageDialog))
            // Subscribes anew on each initView and keeps the subscription in disposables, which
            // are disposed on dismiss.
            RxBusUtils.toObservable(HasEnoughCoins::class.java).subscribe(CoinEventConsumer(v))
                .addTo(disposables)
            // The third button takes cancel's place in this branch, so the cancel listener set
            // below has no visible button here.
            v.findViewById<TextView>(ViewIds.thirdButton).apply {
                visibility = View.VISIBLE
                v.findViewById<TextView>(ViewIds.cancel).visibility = View.GONE
            }
            v.findViewById<TextView>(ViewIds.thirdButton).text =
                ResourceUtils.getString(R.string.verify)
            // Dismisses first, then opens the verification screen that matches the user's type.
            v.findViewById<TextView>(ViewIds.thirdButton).setOnClickListener {
                dismiss()
                val ct = v.context
                if (UserService.isTypeD()) {
                    MeFragment.openVerifyTypeD(ct)
                } else {
                    MeFragment.openVerify(ct)
                }
            }
        } else {
            v.findViewById<TextView>(ViewIds.verify).apply {
                text = ResourceUtils.getString(R.string.rate_sudy)
            }
            // Dismisses this dialog and shows a separate rating dialog whose positive button opens
            // the market.
            v.findViewById<TextView>(ViewIds.verify).setOnClickListener {
                dismiss()
                v.context.run {
                    MaterialDialog(this).show {
                        title(R.string.rate_sudy)
                        message(R.string.give_sudy_five_star)
                        positiveButton {
                            context.openMarket()
                        }
                    }
                }
            }
        }

        v.findViewById<TextView>(ViewIds.premium).setOnClickListener {
            // Without an Activity context the click does nothing and the dialog stays open.
            if (context_ is Activity) {
                dismiss()
                context_.startVipActivity()
            }
        }

        v.findViewById<TextView>(ViewIds.cancel).setOnClickListener {
            dismiss()
        }
    }
}
