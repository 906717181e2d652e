package com.ixbeno.items.withdraw

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

/**
 * i() always returns the model given at construction.
 */
class WithdrawViewModel(private val initModel: ItemWithdrawModel) :
    RecyclerItemViewModel<ItemWithdrawModel>() {
    override val initModel: ItemWithdrawModel get() {
        return initModel
    }
}
