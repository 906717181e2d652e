/*
 * Row view model whose state is a PremiumRenewModel built once at creation.
 */
package com.ixbeno.items.vip

class PremiumRenewItem : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<PremiumRenewModel>() {
    override val initModel = PremiumRenewModel()

}
