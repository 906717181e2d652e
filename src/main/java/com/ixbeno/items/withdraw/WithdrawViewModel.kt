/*
 * A recycler item view model whose initial state is one ItemWithdrawModel.
 */
package com.ixbeno.items.withdraw

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class WithdrawViewModel(override val initModel: ItemWithdrawModel) :
    RecyclerItemViewModel<ItemWithdrawModel>() {
}
