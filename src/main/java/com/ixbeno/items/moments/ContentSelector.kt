/*
 * Function object that returns a moment's content string unchanged.
 */
package com.ixbeno.items.moments

internal object ContentSelector : (ItemMomentsModel) -> String {
    override fun invoke(model: ItemMomentsModel): String {
        return model.content
    }
}
