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
import com.ixbeno.utils.event1
import com.ixbeno.utils.event8
import com.ixbeno.utils.event6
import com.ixbeno.utils.event2
import com.ixbeno.utils.event4
import com.ixbeno.utils.event3
import com.ixbeno.utils.event5
import com.ixbeno.utils.event7
import com.ixbeno.utils.event9
import com.ixbeno.utils.event16
import com.ixbeno.utils.event14
import com.ixbeno.utils.event10
import com.ixbeno.utils.event12
import com.ixbeno.utils.event11
import com.ixbeno.utils.event13
import com.ixbeno.utils.event15
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.track
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Keeps one pending purchase at a time in item, productId and isVip, which the success handler
 * reads when the result arrives.
 */
object PaymentHelper {
    private var initialized = false

    fun initBilling(activity: Activity) {
        // Later calls return here, so the connection, purchase callback and status subscription
        // are set up once per process.
        if (initialized) return
        initialized = true

        GooglePayAdapter.startConnection(activity)

        GooglePayAdapter.purchaseCallback = { purchases ->
            for (purchase in purchases) {
                handlePurchase(purchase)
            }

            // Runs once per callback batch after every purchase is handed off, even when the list
            // is empty.
            VipPriceRequest.requestList().subscribe()
        }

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
            // These hold whatever the latest buyCoins or buyVip call stored. A second purchase
            // started before this success arrives replaces them.
            val name = item
            val id = productId
            val isVip = this.isVip

            // Runs before the null check, so it fires even when no purchase details were stored.
            PayNavigator.success()

            // If buyCoins or buyVip was never called, nothing is sent to the server for this
            // success.
            if (name != null && id != null && isVip != null) {
                if (isVip) {
                    AndroidBuyVip(
                        it.json,
                        it.signature,
                        name
                    ).request(true).doOnNext {
                        TaskListRequest.completeTaskByType("12")

                        EmptyAction.post()

                        // The first matching substring wins, so an id containing several of these
                        // digits is tracked once, under the earliest branch.
                        if (id.contains("1")) {
                            (
                                if (UserService.isTypeD())
                                    event9
                                else event1
                            ).track()
                        } else if (id.contains("3")) {
                            (
                                if (UserService.isTypeD())
                                    event10
                                else event2
                            ).track()
                        } else if (id.contains("6")) {
                            (
                                if (UserService.isTypeD())
                                    event11
                                else event3
                            ).track()
                        }

                        // Becomes VIP only when the count is missing, non-numeric or "0".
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

                        // Same first-match rule as the VIP branch. An id is checked against "50"
                        // before "700", "2000", "8000" and "16000".
                        if (id.contains("50")) {
                            (
                                if (UserService.isTypeD())
                                    event12
                                else event4
                            ).track()
                        } else if (id.contains("700")) {
                            (
                                if (UserService.isTypeD())
                                    event13
                                else event5
                            ).track()
                        } else if (id.contains("2000")) {
                            (
                                if (UserService.isTypeD())
                                    event14
                                else event6
                            ).track()
                        } else if (id.contains("8000")) {
                            (
                                if (UserService.isTypeD())
                                    event15
                                else event7
                            ).track()
                        } else if (id.contains("16000")) {
                            (
                                if (UserService.isTypeD())
                                    event16
                                else event8
                            ).track()
                        }

                        // A non-numeric coin count is saved as 0.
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
     * Each call overwrites the stored purchase details that the success handler will use.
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

    private fun handlePurchase(purchase: Purchase) {
        // The promotion request starts only after the consume emits. The coin refresh runs on the
        // main thread.
        val disposable = GooglePayAdapter.consumeInAppProduction(purchase).flatMap {
            ConsumePromotion(purchase.signature).request()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { UserService.refreshCoin() }
        disposable.addTo(UserService.disposables)
    }
}
