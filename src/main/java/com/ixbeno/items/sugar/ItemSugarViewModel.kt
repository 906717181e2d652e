package com.ixbeno.items.sugar

import com.adgvcxz.recyclerviewmodel.h_2

class ItemSugarViewModel(initModel: ItemSugarModel) : h_2<ItemSugarModel>() {

    /**
     * Set once at construction; i() always returns this same instance.
     */
    private val model = initModel

    override fun i(): ItemSugarModel = model
}
