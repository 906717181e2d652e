/*
 * List item whose initial state is exactly the ItemWeeklyUserModel passed in.
 */
package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ItemWeeklyUserViewModel(initModel: ItemWeeklyUserModel): RecyclerItemViewModel<ItemWeeklyUserModel>() {

    override val initModel: ItemWeeklyUserModel = initModel

}
