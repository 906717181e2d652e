package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * Keeps the given model as is. currentModel always returns that same instance.
 */
class ItemWeeklyUserViewModel(initModel: ItemWeeklyUserModel): h_2<ItemWeeklyUserModel>() {

    private val model = initModel

    override fun currentModel(): ItemWeeklyUserModel {
        return model
    }
}
