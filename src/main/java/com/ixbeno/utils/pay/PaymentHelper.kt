/*
 * Sells coins and VIP through a billing adapter and reports each completed purchase to the server.
 * buyCoins and buyVip store the pending product in shared fields, then start the billing flow.
 * initBilling runs once: it connects billing, consumes every purchase handed to its callback, and
 * subscribes to StatusState outcomes. When a Success outcome arrives, the stored fields decide
 * between the VIP and coin server requests, then the purchase is tracked and the user's VIP state
 * or coin count is updated. One set of fields holds the pending purchase, so a second buy started
 * before the first one's Success arrives replaces the data used for the first.
 */
package com.ixbeno.utils.pay

import android.app.Activity
import com.adgvcxz.addTo
import com.android.billingclient.api.Purchase
import com.torririx.base.result.Outcome
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.StatusState
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.AndroidBuyCoins
import com.ixbeno.content.request.AndroidBuyVip
import com.ixbeno.content.request.ConsumePromotion
import com.ixbeno.network.request.TaskListRequest
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.utils.CoinPurchaseSuccess
import com.ixbeno.utils.EmptyAction
import com.ixbeno.utils.babyBuy1
import com.ixbeno.utils.babyBuy16000
import com.ixbeno.utils.babyBuy2000
import com.ixbeno.utils.babyBuy3
import com.ixbeno.utils.babyBuy50
import com.ixbeno.utils.babyBuy6
import com.ixbeno.utils.babyBuy700
import com.ixbeno.utils.babyBuy8000
import com.ixbeno.utils.daddyBuy1
import com.ixbeno.utils.daddyBuy16000
import com.ixbeno.utils.daddyBuy2000
import com.ixbeno.utils.daddyBuy3
import com.ixbeno.utils.daddyBuy50
import com.ixbeno.utils.daddyBuy6
import com.ixbeno.utils.daddyBuy700
import com.ixbeno.utils.daddyBuy8000
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.track
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

object PaymentHelper {
    /**
     * Set before the connection is attempted and never reset, so later calls return at once even
     * if connecting failed.
     */
    private var initialized = false

    fun initBilling(activity: Activity) {
        if (initialized) return
        initialized = true

        GooglePayAdapter.startConnection(activity)

        // Each delivered purchase is consumed and reported on its own, and the VIP price list is
        // requested once per callback after all of them.
        GooglePayAdapter.purchaseCallback = { purchases ->
            for (purchase in purchases) {
                handlePurchase(purchase)
            }

            VipPriceRequest.requestList().subscribe()
        }

        // Maps each StatusState to its Outcome. The subscription below lives in app.disposables
        // for as long as that container keeps it.
        val disposable = StatusState::class.java.toObservable().map {
            it.status
        }.flatMap {
            Timber.d("status   $it")
            // Failure and Empty show a toast and emit nothing, and Loading is dropped. Other
            // states pass on, but only Success gets past ofType.
            when (it) {
                Outcome.Failure,
                Outcome.Empty -> {
                    ShowFailedToast("Purchase Failed").post()
                    Observable.empty()
                }

                Outcome.Loading -> {
                    Observable.empty()
                }

                else -> it.toObservable()
            }
        }.ofType(Outcome.Success::class.java).flatMap {
            // These are read when Success arrives, not when the buy started, so they hold whatever
            // the latest buyCoins or buyVip call set.
            val name = item
            val id = productId
            val isVip = this.isVip

            // This runs before the null check, so it fires even when no pending product is stored.
            PayNavigator.success()

            // If any stored field is null, for example when no buy call has been made since
            // launch, the Success is dropped and no server request is sent. Otherwise the chosen
            // request is wrapped in showLoading.
            if (name != null && id != null && isVip != null) {
                if (isVip) {
                    AndroidBuyVip(
                        it.json,
                        it.signature,
                        name
                    ).request(true).doOnNext {
                        TaskListRequest.completeTaskByType("12")

                        EmptyAction.post()

                        // These are substring checks and the first match wins. An id containing
                        // both "1" and "3" is tracked as the 1 case, and an id with none of the
                        // three digits is not tracked.
                        if (id.contains("1")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy1
                                else babyBuy1
                            )
                        } else if (id.contains("3")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy3
                                else babyBuy3
                            )
                        } else if (id.contains("6")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy6
                                else babyBuy6
                            )
                        }

                        // A null stateInfo, or a missing or non-numeric count, falls back to 0, so
                        // becomeVip still runs. Any other parsed value skips it.
                        if ((UserService.stateInfo?.deleted_account_count?.toIntOrNull() ?: 0) == 0) {
                            UserService.becomeVip(it.vip_expiry_date)
                        }
                    }
                } else {
                    AndroidBuyCoins(
                        it.json,
                        it.signature,
                        id
                    ).request(true).doOnNext {
                        CoinPurchaseSuccess(name).post()
                    }.doOnNext {
                        Timber.d("$it")

                        // Same first-match substring rule. "16000" contains none of the earlier
                        // strings, so it reaches its own branch. An id such as "1500" contains
                        // "50" and is tracked as the 50 case.
                        if (id.contains("50")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy50
                                else babyBuy50
                            )
                        } else if (id.contains("700")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy700
                                else babyBuy700
                            )
                        } else if (id.contains("2000")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy2000
                                else babyBuy2000
                            )
                        } else if (id.contains("8000")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy8000
                                else babyBuy8000
                            )
                        } else if (id.contains("16000")) {
                            track(
                                if (UserService.isTypeD())
                                    daddyBuy16000
                                else babyBuy16000
                            )
                        }

                        // A non-numeric coins_count is saved as 0 coins.
                        UserService.saveCoinCount(it.coins_count.toIntOrNull() ?: 0)

                        TaskListRequest.completeTaskByType("13")
                    }
                }.showLoading(250)
            } else {
                Observable.empty()
            }
        }.catchError(true).subscribe()

        disposable.addTo(app.disposables)
    }

    private var item: String? = null
    private var productId: String? = null
    private var isVip: Boolean? = null

    /**
     * Passing the activity to initBilling means the first buy also connects billing and starts
     * listening for outcomes before pay is called.
     */
    fun buyCoins(activity: Activity, id: String, item: String) {
        initBilling(activity)
        this.item = item
        this.productId = id
        isVip = false
        PayNavigator.click()
        GooglePayAdapter.pay(activity, 1, id)
    }

    fun buyVip(activity: Activity, id: String, item: String, title: String, position: Int) {
        initBilling(activity)
        this.item = item
        this.productId = id
        isVip = true
        PayNavigator.click()
        GooglePayAdapter.pay(activity, 0, id)
    }

    /**
     * The purchase is consumed first, and only when that emits is ConsumePromotion sent with the
     * purchase's signature. The coin refresh runs on the main thread, and errors from either step
     * are only logged.
     */
    private fun handlePurchase(purchase: Purchase) {
        val disposable = GooglePayAdapter.consumeInAppProduction(purchase).flatMap {
            ConsumePromotion(purchase.signature).request()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ UserService.refreshCoin() }, { Timber.e(it) })
        disposable.addTo(UserService.disposables)
    }
}
