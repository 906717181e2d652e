package com.ixbeno.items.sugar

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ItemSugarViewModel(initModel: ItemSugarModel) : RecyclerItemViewModel<ItemSugarModel>() {

    /**
     * Set once at construction; i() always returns this same instance.
     */
    private val model = initModel

    override fun i(): ItemSugarModel = model
}
