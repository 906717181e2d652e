package com.ixbeno.ui.feature

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.BuyFeatureRequest
import com.ixbeno.network.request.FeaturePriceRequest
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class FeatureViewModel : AFViewModel<FeatureState>() {

    /* ---------- */
    /* Properties */
    /* ---------- */

    private val initialState: FeatureState
    private val priceRequest = FeaturePriceRequest()

    /* ---------- */
    /* Initialize */
    /* ---------- */

    init {
        // Cached prices let the first state show prices before any request finishes.
        val prices = priceRequest.readCache()
        if (prices != null) {
            initialState = FeatureState(prices, UserService.stateInfo?.feature_expiry_date)
        } else {
            // With no cache, the empty list makes LoadFeatures show the progress state.
            initialState = FeatureState(ArrayList(), UserService.stateInfo?.feature_expiry_date)
        }
    }

    /* ------- */
    /* Methods */
    /* ------- */

    override val initModel: FeatureState get() = initialState

    override fun mutate(event: IEvent): Observable<IMutation> {
        return if (event == LoadFeatures) {
            val observable = priceRequest.requestList()
                .map(ToPricesMutation)

            // Ticks once a second while any time is left
            val timer = Observable.Q(1, TimeUnit.SECONDS)
                .H { currentModel().days > 0 || currentModel().hours > 0 || currentModel().seconds > 0 || currentModel().minutes > 0 }
                .map {
                    // Each tick takes one second off, borrowing from the next larger unit when the
                    // smaller ones are zero: 1d 0h 0m 0s becomes 0d 23h 59m 59s.
                    if (currentModel().seconds > 0) {
                        SetExpiry(currentModel().days, currentModel().hours, currentModel().minutes, currentModel().seconds - 1)
                    } else if (currentModel().minutes > 0) {
                        SetExpiry(currentModel().days, currentModel().hours, currentModel().minutes - 1, 59)
                    } else if (currentModel().hours > 0) {
                        SetExpiry(currentModel().days, currentModel().hours - 1, 59, 59)
                    } else {
                        SetExpiry(currentModel().days - 1, 23, 59, 59)
                    }
                }

            // Progress is shown only when nothing is cached; with cached prices the request
            // refreshes them silently.
            if (currentModel().prices.isEmpty()) {
                // Order matters: progress on, then the prices, then progress off. If the request
                // errors, concat stops and SetProgress(false) is not emitted.
                val progressView = Observable.concat(
                    SetProgress(true).toObservable(),
                    observable,
                    SetProgress(false).toObservable()
                )
                // The countdown runs alongside the request, not after it.
                Observable.merge(progressView, timer)
            } else {
                Observable.merge(observable, timer)
            }
        } else if (event is BuyFeature) {
            // Send request
            val requestObservable = BuyFeatureRequest(event.id).request()
                .C(PurchaseConsumer)
                .map(ExpiryMapper)

            // Return observable mutation
            Observable.concat(SetProgress(true).toObservable(), requestObservable, SetProgress(false).toObservable())
        } else {
            // Events other than these two are passed to the superclass.
            super.mutate(event)
        }
    }

    /**
     * Mutates the given model in place and returns the same instance.
     */
    override fun scan(model: FeatureState, mutation: IMutation): FeatureState {
        when (mutation) {
            is SetProgress -> model.inProgress = mutation.progress
            is SetPrices -> model.prices = mutation.prices
            is SetExpiry -> {
                model.days = mutation.day
                model.hours = mutation.hour
                model.minutes = mutation.mins
                model.seconds = mutation.seconds
            }
        }
        super.scan(model, mutation)
        return model
    }
}
