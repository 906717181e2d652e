/*
 * Shows a dialog, sized to part of the screen, that lets a user without VIP unlock another user's
 * contact info, in a Profile or a Message-limit variant chosen by type. initView may first hand
 * the optional route to PayNavigator. It then wires the buttons for the chosen type: spending
 * coins leads to requestContact, premium opens the VIP screen, and the Profile ad button or the
 * Message third button offer other paths. requestContact runs the view-contact request, marks the
 * cached user detail as viewable, waits, reloads the coin balance through CoinNumberSource and
 * finally opens ContactInfoDialog through showContact. Subscriptions go into the disposable passed
 * in, except the HasEnoughCoins listener.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.getScreenWidth
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.account.ViewContactInfoRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.utils.AdManager
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.RequestContactByAds
import com.ixbeno.utils.ShowContactInfoDialog
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.showProgressDialog
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.pay.PayNavigator
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * canView skips the paid request and shows the contacts at once. delay adds a 1600 ms pause before
 * the balance reload. text picks text rather than video message items in the Message variant.
 */
class NovipContactDialog(private val context_: Context, private val userId: String, private val contacts: List<ContactInfo>, private val canView: Boolean, private val type: NoVipContactType, private val delay: Boolean, private val disposable: CompositeDisposable, private val route: PayRoute?, private val coinRoute: PayRoute?, private val text: Boolean) : BaseCustomDialog(context_, R.layout.dl_unlock_feature_dialog) {
    /**
     * Eighty percent of the screen width, truncated to an int; for example, 1080 px gives 864.
     */
    private val width = (getScreenWidth() * 0.8f).toInt()

    override fun getWidth() = width

    override fun View.initView() {
        // A coin route is only entered when the user can't afford the contact yet
        if (route != null) {
            // A coin route is navigated only when the balance is below 99 and the contact is not
            // yet viewable; a balance of 120 skips it.
            if (route.isCoin()) {
                if (CoinManager.currentCoin.toInt() < 99 && !canView) {
                    PayNavigator.navigate(route)
                }

            } else {
                // Any route that is not a coin route is navigated at once, whatever the balance.
                PayNavigator.navigate(route)
            }
        }
        when (type) {
            NoVipContactType.Profile -> {
                findViewById<TextView>(ViewIds.content).let {
                    it.text = R.string.spend_coin_contact.string
                }
                findViewById<TextView>(ViewIds.verify).let {
                    // The label shows 99 as a literal, the same figure as the threshold checked in
                    // the click handler.
                    it.text = context_.getString(R.string.spend_number_coins, "99")
                    it.setOnClickListener {
                        dismiss()
                        // checkRoute() runs before coinRoute may be entered below; keep this order.
                        PayNavigator.checkRoute()
                        // The balance is parsed with toInt. For example, 50 with canView false
                        // opens the not-enough-money alert, while 150, or canView true, goes to
                        // requestContact.
                        if (CoinManager.currentCoin.toInt() < 99 && !canView) {
                            if (coinRoute != null) {
                                PayNavigator.navigate(coinRoute)
                            }
                            context_.alert(R.string.not_enough_money) {
                                positiveButton(R.string.buy_now) {
                                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.profileContactBuycoin, null)
                                    context_.startActivity<CoinActivity>()
                                }
                                negativeButton(android.R.string.cancel) {

                                }
                            }.show()
                        } else {
                            requestContact()
                        }

                    }
                }
                findViewById<TextView>(ViewIds.premium).setOnClickListener {
                    dismiss()
                    if (context_ is Activity) {
                        context_.startVipActivity()
                    }

                }
                // The ad button is shown only when AdManager reports an ad as ready; otherwise it
                // is hidden.
                if (AdManager.isReady(true)) {
                    findViewById<TextView>(ViewIds.showAd).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.showAd).setOnClickListener {
                        Timber.e("context  $context_  ${context_ is Activity}")
                        // With a Context that is not an Activity, a click only logs. In the
                        // callback given to AdManager.show, the RequestContactByAds event is
                        // posted and the dialog closes.
                        if (context_ is Activity) {
                            AdManager.show(context_, true) {
                                RequestContactByAds.post()
                                dismiss()
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(ViewIds.showAd).visibility = View.GONE
                }

            }
            NoVipContactType.Message -> {
                FirebaseAnalytics.getInstance(app).logEvent(EventNames.messageLimitation, null)
                // cmd is chosen once, when the view is built. Its price and goods count fill the
                // content text, and it drives the third button's purchase.
                val cmd = if (text) {
                    CoinMallItemListRequest().cheapestMessageItem
                } else {
                    CoinMallItemListRequest().cheapestVideoItem
                }

                findViewById<TextView>(ViewIds.content).let {
                    val string = String.format((if (text) R.string.upgrade_text_message_contact else R.string.upgrade_video_message_contact).string, cmd.spend_coins_num, cmd.goods_num)
                    it.text = string
                }
                findViewById<TextView>(ViewIds.verify).let {
                    it.text = R.string.check_contact.string
                    it.setOnClickListener {
                        PayNavigator.checkRoute()
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.messageContact, null)
                        dismiss()
                        // This is the same 99-coin gate as the Profile button, but here dismiss
                        // runs after checkRoute and the analytics event.
                        if (CoinManager.currentCoin.toInt() < 99 && !canView) {
                            if (coinRoute != null) {
                                PayNavigator.navigate(coinRoute)
                            }
                            context_.alert(R.string.not_enough_money) {
                                positiveButton(R.string.buy_now) {
                                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.messageContactBuycoin, null)
                                    context_.startActivity<CoinActivity>()
                                }
                                negativeButton(android.R.string.cancel) {

                                }
                            }.show()
                        } else {
                            requestContact()
                        }


                    }
                }
                findViewById<TextView>(ViewIds.thirdButton).let {
                    it.visibility = View.VISIBLE
                    // In this variant the third button takes the place of the cancel button.
                    findViewById<TextView>(ViewIds.cancel).visibility = View.GONE
                    it.text = (if (text) R.string.get_text_messages else R.string.get_video_messages).string
                    it.setOnClickListener {
                        // Unparsable values count as 0. For example, a balance of 30 against a
                        // price of 50 opens CoinActivity asking for 50 with the goods id, while a
                        // balance of 60 buys the item directly. An unparsable price becomes 0, so
                        // any balance passes.
                        val hasCoin = (CoinManager.currentCoin.toIntOrNull() ?: 0)
                        val needCoin = cmd.spend_coins_num.toIntOrNull() ?: 0

                        if (hasCoin >= needCoin) {

                            // The dialog closes only when the purchase emits; errors are only
                            // logged, and the dialog stays open.
                            BuyCoinMallItemRequest(cmd.goods_id, cmd.goods_type).request()
                                    .showProgressDialog(context)
                                    .doOnNext { dismiss() }
                                    .subscribe({}, { Timber.e(it) }).addTo(disposable)

                        } else {
                            CoinActivity.start(context, cmd.spend_coins_num.toIntOrNull() ?: 0, true, cmd.goods_id)
                        }

                    }
                }
                findViewById<TextView>(ViewIds.premium).setOnClickListener {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.messageUpgrade, null)
                    dismiss()
                    if (context_ is Activity) {
                        context_.startVipActivity()
                    }

                }

                // Each HasEnoughCoins event replays a third-button click, which repeats the
                // balance check and the purchase. This subscription goes into disposables rather
                // than the disposable passed in.
                HasEnoughCoins::class.java.toObservable().subscribe {
                    findViewById<TextView>(ViewIds.thirdButton).performClick()
                }.addTo(disposables)

            }
        }
        findViewById<TextView>(ViewIds.title).text = R.string.function_limit.string

        // Cancel is wired for both types, though the Message variant hides it.
        findViewById<TextView>(ViewIds.cancel).let {
            it.text = R.string.not_now.string
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun requestContact() {
        dismiss()
        // When the contact is already viewable, no request is sent and no coins are spent.
        if (canView) {
            showContact()
        } else {
            ViewContactInfoRequest(context_, userId, true).request()
                    .showLoading(150)
                    .catchError(true)
                    .doOnNext {
                        // Mark the cached profile as unlocked
                        UserDetailCache.getUserDetail(userId)?.apply {
                            // This only updates an entry that is already cached; if there is none,
                            // nothing is stored.
                            UserDetailCache.putUserDetail(userId, copy(can_view_contact_info = "1"))
                        }
                        ShowContactInfoDialog.post()
                    }
                    .flatMap {
                        // With delay, the balance reload waits 1600 ms. Otherwise the timer fires
                        // at 0 ms, and the emission still goes through the same chain.
                        Observable.timer(if (delay) 1600L else 0L, TimeUnit.MILLISECONDS)
                    }
                    .flatMap(CoinNumberSource)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // This runs on the main thread once the coin balance has been fetched. It
                        // logs the success event that matches type, then marks the user as
                        // viewable through UserDetailRequest and opens the contact dialog.
                        when (type) {
                            NoVipContactType.Profile -> {
                                FirebaseAnalytics.getInstance(app).logEvent(EventNames.profileContactBuysuccess, null)
                            }
                            NoVipContactType.Message -> {
                                FirebaseAnalytics.getInstance(app).logEvent(EventNames.messageContactBuysuccess, null)
                            }
                        }
                        UserDetailRequest(userId).canViewContact()
                        showContact()
                    }).addTo(disposable)

        }

    }

    private fun showContact() {
        // The remaining view count comes from the global state info; a null or unparsable value
        // gives 0.
        val count = (UserService.stateInfo?.contact_remaining_views?.toIntOrNull()
                ?: 0)
        ContactInfoDialog(context_, contacts, count).show()
    }

    // Reloads the coin balance after the contact was bought
    private object CoinNumberSource : Function<Long, ObservableSource<out CoinNumber>> {
        /**
         * The timer's tick value is ignored; only the fetched coin number passes downstream.
         */
        override fun apply(t: Long): ObservableSource<out CoinNumber> {
            return CoinManager.fetchCoinNumber()
        }
    }
}
