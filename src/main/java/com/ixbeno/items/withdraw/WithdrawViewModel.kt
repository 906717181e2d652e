package com.ixbeno.items.withdraw

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * i() always returns the model given at construction.
 */
class WithdrawViewModel(private val initModel: ItemWithdrawModel) :
    h_2<ItemWithdrawModel>() {
    override fun i(): ItemWithdrawModel {
        return initModel
    }
}
