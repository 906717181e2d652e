/*
 * Applies the side effects once a feature purchase response arrives: it stores the returned coin
 * count, starts a state-info refresh and posts UpdateSudyBookingList on the bus.
 */
package com.ixbeno.ui.feature

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.response.FeatureInfo
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.UpdateSudyBookingList
import io.reactivex.functions.Consumer
import com.torririx.base.util.ex.RxBusUtils

object PurchaseConsumer : Consumer<FeatureInfo> {
    /**
     * Runs in doOnNext before ExpiryMapper, so these steps happen before the new countdown is
     * emitted. The refresh subscription is kept in UserService.disposables.
     */
    override fun accept(it: FeatureInfo) {

        // Update coin
        CoinManager.updateCoin(it.coins_count)

        // Refresh state info
        UserService.requestStateInfo()
                .catchError(false)
                .subscribe()
                .addTo(UserService.disposables)

        // Broadcast the change
        RxBusUtils.post(UpdateSudyBookingList)
    }
}
