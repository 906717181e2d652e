/*
 * Base view model for a premium row with an extra title and description beside the switch; unlike
 * PremiumItem, callers must supply the initial switch state, and scan applies SetBoolean to it in
 * place.
 */
package com.ixbeno.items.vip

import com.ixbeno.utils.SetBoolean

abstract class PremiumSwitchExtraItem(
    image: Int,
    title: String,
    description: String,
    extraTitle: String,
    extraDescription: String,
    isChecked: Boolean
) : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<ItemPremiumSwitchExtraModel>() {
    override val initModel = ItemPremiumSwitchExtraModel(image, title, description, extraTitle, extraDescription, isChecked)


    override fun scan(
        model: ItemPremiumSwitchExtraModel,
        mutation: com.adgvcxz.IMutation
    ): ItemPremiumSwitchExtraModel {
        // SetBoolean sets isChecked before the base handling runs; other mutations leave the
        // fields untouched here.
        when (mutation) {
            is SetBoolean -> {
                model.isChecked = mutation.value
            }
        }
        super.scan(model, mutation)
        // Returns the same mutated instance.
        return model
    }

}
