package com.ixbeno.ui.me

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * Wraps one row for the list; i() always returns the instance given at construction.
 */
class TestPayModel(initModel: ItemTestPayModel) : h_2<ItemTestPayModel>() {
    private val item = initModel

    override fun i(): ItemTestPayModel {
        return item
    }

}
