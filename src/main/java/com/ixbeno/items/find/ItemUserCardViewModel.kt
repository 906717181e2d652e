package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.h_2
import com.ixbeno.content.response.UserInfo

/**
 * Builds the card model once. currentModel always returns it.
 */
class ItemUserCardViewModel(model: UserInfo): h_2<ItemUserCardModel>() {

    private val model = ItemUserCardModel(model)

    override fun currentModel(): ItemUserCardModel {
        return model
    }
}
