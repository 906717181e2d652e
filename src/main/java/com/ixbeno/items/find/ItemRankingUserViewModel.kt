/*
 * List item whose initial state is exactly the ItemRankingUserModel passed in.
 */
package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ItemRankingUserViewModel(initModel: ItemRankingUserModel): RecyclerItemViewModel<ItemRankingUserModel>() {

    override val initModel: ItemRankingUserModel = initModel

}
