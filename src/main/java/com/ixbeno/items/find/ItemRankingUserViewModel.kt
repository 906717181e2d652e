package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * Keeps the given model as is. currentModel always returns that same instance.
 */
class ItemRankingUserViewModel(initModel: ItemRankingUserModel): h_2<ItemRankingUserModel>() {

    private val model = initModel

    override fun currentModel(): ItemRankingUserModel {
        return model
    }
}
