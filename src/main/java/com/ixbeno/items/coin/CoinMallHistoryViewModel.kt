package com.ixbeno.items.coin

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * Only holds the row model; no events or mutations are handled here.
 */
class CoinMallHistoryViewModel(initModel: ItemCoinMallHistoryModel) : h_2<ItemCoinMallHistoryModel>() {
    private val model: ItemCoinMallHistoryModel = initModel
    override fun i(): ItemCoinMallHistoryModel {
        return model
    }
}
