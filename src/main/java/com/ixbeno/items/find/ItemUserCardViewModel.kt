/*
 * List item whose initial state is an ItemUserCardModel built from the given UserInfo when the
 * view model is constructed.
 */
package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.UserInfo

class ItemUserCardViewModel(model: UserInfo): RecyclerItemViewModel<ItemUserCardModel>() {

    override val initModel: ItemUserCardModel = ItemUserCardModel(model)

}
