/*
 * Row view model whose starting state is the given name with selected set to false.
 */
package com.ixbeno.items.address

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ItemAddressViewModel(name: String) : RecyclerItemViewModel<ItemAddressModel>() {

    /**
     * Built once per instance, so every read of initModel returns this same object.
     */
    private val itemModel = ItemAddressModel(name, false)

    override val initModel: ItemAddressModel get() {
        return itemModel
    }
}
