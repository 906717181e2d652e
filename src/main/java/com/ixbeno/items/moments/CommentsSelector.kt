/*
 * Returns the model's comments list, typed as List<*> with no element type.
 */
package com.ixbeno.items.moments

object CommentsSelector : (ItemMomentsModel) -> List<*> {
    override fun invoke(model: ItemMomentsModel): List<*> {
        return model.comments
    }
}
