/*
 * Shows the user's coin balance and keeps it current. The initial model reads
 * CoinManager.currentCoin. Each CoinChanged event merged into the stream makes scan copy the
 * latest balance into the model in place.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.utils.CoinChanged
import com.ixbeno.utils.CoinManager
import io.reactivex.Observable

class CoinNumberViewModel constructor(initModel: ItemCoinNumberModel = ItemCoinNumberModel(CoinManager.currentCoin)) : RecyclerItemViewModel<ItemCoinNumberModel>() {
    override val initModel: ItemCoinNumberModel = initModel

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)

        return Observable.merge(mutation, CoinChanged::class.java.toObservable())
    }


    override fun scan(model: ItemCoinNumberModel, mutation: IMutation): ItemCoinNumberModel {
        when (mutation) {
            is CoinChanged -> {
                // The value comes from CoinManager, not from the event, and the same model
                // instance is returned.
                model.coin = CoinManager.currentCoin
            }
        }

        super.scan(model, mutation)
        return model
    }
}
