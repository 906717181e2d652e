package com.ixbeno.items.vip

import com.ixbeno.utils.FlagHolder2

abstract class PremiumSwitchExtraItem(
    image: Int,
    title: String,
    description: String,
    extraTitle: String,
    extraDescription: String,
    isChecked: Boolean
) : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<ItemPremiumSwitchExtraModel>() {
    /**
     * A single model instance, kept for the item's whole lifetime.
     */
    private val model = ItemPremiumSwitchExtraModel(image, title, description, extraTitle, extraDescription, isChecked)

    override fun i() = model

    override fun d(
        model: ItemPremiumSwitchExtraModel,
        mutation: com.adgvcxz.IMutation
    ): ItemPremiumSwitchExtraModel {
        // FlagHolder2 sets isChecked before the base handling runs; other mutations leave the
        // fields untouched here.
        when (mutation) {
            is FlagHolder2 -> {
                model.isChecked = mutation.enabled
            }
        }
        super.d(model, mutation)
        return model
    }

}
