/*
 * Function object that returns the model's username string unchanged.
 */
package com.ixbeno.items.moments

internal object UsernameSelector : (ItemMomentsModel) -> String {
    override fun invoke(model: ItemMomentsModel): String {
        return model.username
    }
}
