package com.ixbeno.items.vip

import com.ixbeno.UserService
import com.ixbeno.utils.FlagHolder2

/**
 * isChecked defaults to the user's VIP status, read once when the item is built.
 */
abstract class PremiumItem(
    image: Int,
    title: String,
    description: String,
    isChecked: Boolean = UserService.isVip
) : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<ItemPremiumSwitchModel>() {
    override val initModel = ItemPremiumSwitchModel(image, title, description, isChecked)


    override fun scan(model: ItemPremiumSwitchModel, mutation: com.adgvcxz.IMutation): ItemPremiumSwitchModel {
        // FlagHolder2 overwrites isChecked in place.
        when (mutation) {
            is FlagHolder2 -> {
                model.isChecked = mutation.enabled
            }
        }
        super.scan(model, mutation)
        return model
    }
}
