package com.ixbeno.items.coin

import com.adgvcxz.IMutation
import com.adgvcxz.a
import com.adgvcxz.f_2
import com.adgvcxz.recyclerviewmodel.h_2
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.utils.BuyCoinMallItem
import com.ixbeno.utils.EmptyMarkerAction
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class CoinMallViewModel(initModel: ItemCoinMallModel) : h_2<ItemCoinMallModel>() {
    private val model = initModel

    override fun c(event: f_2): Observable<IMutation> {
        return when (event) {
            is BuyCoinMallItem -> {
                // The response is dropped; only an EmptyMutation is emitted.
                BuyCoinMallItemRequest(event.id, event.type).request().map { EmptyMarkerAction() }
            }
            else -> super.c(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)

        // HasEnoughCoins reaches every row; the orderId filter makes only the matching item react.
        return Observable.merge(mutation, HasEnoughCoins::class.java.toObservable().filter { it.orderId == currentModel().id })
    }

    override fun i(): ItemCoinMallModel {
        return model
    }

    override fun d(model: ItemCoinMallModel, mutation: IMutation): ItemCoinMallModel {
        when (mutation) {
            // Enough coins for this order: buy the item now
            is HasEnoughCoins -> {
                // No purchase request starts when k() returns null.
                k()?.let {
                    BuyCoinMallItemRequest(model.id, model.type).request().showLoading().catchError().subscribe().a(it)
                }
            }
        }

        super.d(model, mutation)
        // The model is returned unchanged; buying never alters this row's state.
        return model
    }
}
