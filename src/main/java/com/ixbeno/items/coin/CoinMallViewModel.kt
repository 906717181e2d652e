/*
 * Drives one coin mall row by turning purchase events into buy requests. A BuyCoinMallItem event
 * sends a request from mutate. A HasEnoughCoins event for this row's id is merged in from outside
 * the row's own stream, and scan answers it with a request that shows a loading indicator and
 * handles errors. The model itself never changes, so buying is only a side effect.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IMutation
import com.adgvcxz.addTo
import com.adgvcxz.IEvent
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.utils.BuyCoinMallItem
import com.ixbeno.utils.EmptyMarkerAction
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class CoinMallViewModel(initModel: ItemCoinMallModel) : RecyclerItemViewModel<ItemCoinMallModel>() {
    override val initModel: ItemCoinMallModel = initModel

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is BuyCoinMallItem -> {
                // The response is replaced by an EmptyMarkerAction, so the stream carries a marker
                // rather than the reply.
                BuyCoinMallItemRequest(event.id, event.type).request().map { EmptyMarkerAction() }
            }
            else -> super.mutate(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)

        // Only HasEnoughCoins events whose orderId matches the current model id get through, so
        // other rows ignore them.
        return Observable.merge(mutation, HasEnoughCoins::class.java.toObservable().filter { it.orderId == currentModel().id })
    }


    override fun scan(model: ItemCoinMallModel, mutation: IMutation): ItemCoinMallModel {
        when (mutation) {
            // Enough coins for this order: buy the item now
            is HasEnoughCoins -> {
                // No purchase request starts when disposables is null (the row is not bound).
                disposables?.let {
                    BuyCoinMallItemRequest(model.id, model.type).request().showLoading().catchError().subscribe().addTo(it)
                }
            }
        }

        super.scan(model, mutation)
        return model
    }
}
