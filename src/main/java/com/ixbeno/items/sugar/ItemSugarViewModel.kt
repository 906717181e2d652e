package com.ixbeno.items.sugar

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ItemSugarViewModel(initModel: ItemSugarModel) : RecyclerItemViewModel<ItemSugarModel>() {

    /**
     * Set once at construction; initModel always returns this same instance.
     */
    override val initModel: ItemSugarModel = initModel

}
