package com.ixbeno.ui.me

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

/**
 * Wraps one row for the list; initModel always returns the instance given at construction.
 */
class TestPayModel(initModel: ItemTestPayModel) : RecyclerItemViewModel<ItemTestPayModel>() {
    private val item = initModel

    override val initModel: ItemTestPayModel get() {
        return item
    }

}
