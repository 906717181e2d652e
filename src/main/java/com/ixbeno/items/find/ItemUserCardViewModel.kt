package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.UserInfo

/**
 * Builds the card model once. currentModel always returns it.
 */
class ItemUserCardViewModel(model: UserInfo): RecyclerItemViewModel<ItemUserCardModel>() {

    private val model = ItemUserCardModel(model)

    override fun currentModel(): ItemUserCardModel {
        return model
    }
}
