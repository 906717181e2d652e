package com.ixbeno.items.address

import com.adgvcxz.recyclerviewmodel.h_2

class ItemAddressViewModel(name: String) : h_2<ItemAddressModel>() {

    /**
     * Every item starts unselected, and the same instance is always returned.
     */
    private val itemModel = ItemAddressModel(name, false)

    override fun i(): ItemAddressModel {
        return itemModel
    }
}
