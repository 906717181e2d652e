/*
 * Wraps a purchase history model as a recycler row with no events or mutations of its own.
 */
package com.ixbeno.items.coin

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class CoinMallHistoryViewModel(initModel: ItemCoinMallHistoryModel) : RecyclerItemViewModel<ItemCoinMallHistoryModel>() {
    override val initModel: ItemCoinMallHistoryModel = initModel
}
