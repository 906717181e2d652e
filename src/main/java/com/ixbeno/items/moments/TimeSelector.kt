/*
 * Function object that returns the model's time string unchanged.
 */
package com.ixbeno.items.moments

internal object TimeSelector : (ItemMomentsModel) -> String {
    override fun invoke(model: ItemMomentsModel): String {
        return model.time
    }
}
