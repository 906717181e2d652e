/*
 * Wraps the Play Billing client in a singleton ResultDispatcher that checks Play services,
 * connects, starts purchases and reports each outcome through the inherited status property. A
 * call to pay stores the product type and id, checks services and the connection, looks up details
 * for that one id and opens the billing flow. The PurchasesUpdatedListener then gets the result,
 * consumes or acknowledges the first purchased item and sets status to Success, Cancelled or
 * Failure. startConnection has to run before pay so the client is set up. payType and skuId are
 * shared between pay and the listener, so a result is labelled with the id from the latest pay
 * call.
 */
package com.ixbeno.utils.pay

import android.app.Activity
import android.util.Log
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.torririx.base.result.Outcome
import com.torririx.base.result.ResultDispatcher
import com.sudy.dating.R
import com.ixbeno.content.response.VipPrice
import com.ixbeno.utils.extensions.app
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

object GooglePayAdapter : ResultDispatcher() {
    /**
     * A value of 0 makes isSubscription true and sends SUBS queries; any other value sends INAPP
     * queries.
     */
    private var payType = 0
    /**
     * Set by pay and read by the listener to label a Success outcome; while it is null, a
     * successful purchase sets no status at all.
     */
    private var skuId: String? = null // INAPP id produce

    private const val PLAY_SERVICES_RESOLUTION_REQUEST = 1

    /**
     *  Google Play services and billing connection check
     */
    override fun checkPlayServices(activity: Activity): Boolean {
        val playAvailable: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode: Int = playAvailable.isGooglePlayServicesAvailable(app)
        // Fails when services are not SUCCESS or the client has reported a disconnect; connected
        // starts true, so before any disconnect only the services check counts.
        return if (resultCode != ConnectionResult.SUCCESS || !connected) {
            when (resultCode) {
                // Only these three codes get the Play services resolution dialog. Any other case
                // gets the plain message dialog, including SUCCESS with connected false.
                ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, ConnectionResult.SERVICE_DISABLED -> {
                    playAvailable.getErrorDialog(
                        activity,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST
                    ).show()
                }
                else -> {
                    val dialog = MaterialDialog(activity)
                    dialog.message(R.string.no_google_play)
                    dialog.positiveButton(R.string.ok)
                    dialog.show()
                }
            }
            false
        } else {
            true
        }
    }

    var purchaseCallback: ((List<Purchase>) -> Unit)? = null

    /**
     * Set true when setup finishes and false on disconnect; checkPlayServices reads it, and pay
     * reads it to decide whether to reconnect.
     */
    private var connected: Boolean = true
    /**
     * Holds the consume and acknowledge subscriptions started by the listener and by
     * startConnection.
     */
    private val disposables by lazy { CompositeDisposable() }

    private val listener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first PURCHASED entry is handled; pending entries alone reach the
                // return below and leave status unchanged.
                if (!purchases.isNullOrEmpty()) {
                    skuId?.let { id ->
                        purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let { purchase ->
                            consumeInAppProduction(purchase)
                                .retry(3)
                                .onErrorResumeNext(Observable.empty())
                                .subscribe()
                                .addTo(disposables)
                            // Success is published as soon as the consume call is subscribed,
                            // without waiting for it to finish; that call is retried up to 3 times
                            // and its errors are dropped.
                            status = Outcome.Success(id, purchase.originalJson, purchase.signature, purchase.purchaseToken)
                        }
                    }
                    // Returning here skips the Failure at the end, so an OK result with a
                    // non-empty list never becomes Failure.
                    return@PurchasesUpdatedListener
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Handle an error caused by a user cancelling the purchase flow.
                status = Outcome.Cancelled
                return@PurchasesUpdatedListener
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                status = Outcome.Failure
                return@PurchasesUpdatedListener
            }
            else -> {
            }
        }
        // Reached for OK with a null or empty list and for every response code not handled above.
        status = Outcome.Failure
    }

    /**
     * Built when the object is first used, on the app context; pending purchases are enabled,
     * which is why consumeInAppProduction checks the purchase state first.
     */
    private val billingClient = BillingClient.newBuilder(app)
        .setListener(listener)
        .enablePendingPurchases()
        .build()

    /**
     * Emits the purchase token once when the store call returns OK, and otherwise completes empty.
     * An unacknowledged, non-renewing purchase is consumed; any other purchased item is
     * acknowledged. For example, an auto-renewing subscription is acknowledged and not consumed.
     */
    fun consumeInAppProduction(purchase: Purchase): Observable<String> = Observable.create { emitter ->
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            // Pending purchases are neither consumed nor acknowledged.
            emitter.onComplete()
        } else if (!purchase.isAcknowledged && !purchase.isAutoRenewing) {
            // Consume the purchase asynchronously.
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onNext(purchaseToken)
                }
                emitter.onComplete()
            }
        } else {
            // Acknowledged or auto-renewing purchases are acknowledged instead of consumed.
            val ackPurchaseResult = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(ackPurchaseResult.build()) {
                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onNext(purchase.purchaseToken)
                }
                emitter.onComplete()
            }
        }
    }

    /**
     * Asks the store for SUBS details by each price_id and returns copies with price replaced by
     * the store's formatted price. The result follows the store's order and drops ids the store
     * did not return: for ids A and B where only B comes back, the result is just B with its store
     * price. If the store returns nothing, or the stream errors, the input list comes back
     * unchanged.
     */
    fun querySubscriptionDetails(ids: List<VipPrice>): Observable<List<VipPrice>> = Observable.create<List<VipPrice>> { emitter ->
        val skuParams = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(ids.map { it.price_id }).build()
        billingClient.querySkuDetailsAsync(skuParams) { responseCode, skuDetailsList ->
            if (skuDetailsList.isNullOrEmpty()) {
                emitter.onNext(ids)
            } else {
                emitter.onNext(skuDetailsList.map { details ->
                    ids.firstOrNull { it.price_id == details.sku }!!.copy(price = details.price)
                })
            }
            emitter.onComplete()
        }
    }.onErrorReturnItem(ids)

    private fun isSubscription(): Boolean = payType == 0

    /**
     * Hands the callback the first returned detail, or null, together with the response code; the
     * SKU type follows payType.
     */
    private fun querySkuDetails(sku: String, callback: (Pair<SkuDetails?, Int>) -> Unit) {
        // Query the billing library for full SkuDetails
        val skuParams = SkuDetailsParams.newBuilder()
            .setType(if (isSubscription()) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
            .setSkusList(listOf(sku)).build()
        Log.e("pay_debug", "query   " + sku)
        billingClient.querySkuDetailsAsync(skuParams) { responseCode, skuDetailsList ->
            callback(Pair(skuDetailsList?.firstOrNull(), responseCode.responseCode))
        }
    }

    private fun queryInAppPurchases(): List<Purchase>? {
        // Returns purchases of the INAPP type only, so subscriptions are not passed on or consumed
        // at setup.
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
    }

    override fun startConnection(activity: Activity) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Marked connected whatever the setup response code was; existing in-app purchases
                // are passed to purchaseCallback, and each is then consumed or acknowledged.
                connected = true
                // callback purchases to UI
                purchaseCallback?.invoke(queryInAppPurchases() ?: emptyList())
                // consume(INAPP) those purchases
                queryInAppPurchases()?.forEach { purchase -> consumeInAppProduction(purchase).subscribe().addTo(disposables) }
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        })
    }

    override fun pay(activity: Activity, type: Int, id: String) {
        // Stored before the services check, so the listener and querySkuDetails both see this
        // call's values.
        payType = type
        this.skuId = id
        Log.e("pay_debug", "skuId  " + id)
        if (!checkPlayServices(activity)) return
        Log.e("pay_debug", "skuId======")
        querySkuDetails(id) { pair: Pair<SkuDetails?, Int> ->
            Log.e("pay_debug", pair.second.toString() + "    " + pair.first )
            // Loading is set once the flow is launched; the listener later replaces it with the
            // final outcome.
            val result = if (pair.second == BillingClient.BillingResponseCode.OK && pair.first != null) {
                val selectedSkuDetails = pair.first!!
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(selectedSkuDetails)
                    .build()
                billingClient.launchBillingFlow(activity, billingFlowParams)
                Outcome.Loading
            } else if (pair.second == BillingClient.BillingResponseCode.USER_CANCELED) {
                Outcome.Cancelled
            } else if (pair.second == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || pair.second == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            ) {
                // Reconnects only when the client is known to be disconnected, and still reports
                // Failure, so pay has to be called again after the reconnect.
                if (pair.second == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED && !connected) startConnection(activity)
                Outcome.Failure
            } else {
                Outcome.Failure
            }
            status = result
        }
    }
}
