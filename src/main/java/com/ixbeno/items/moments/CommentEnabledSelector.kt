package com.ixbeno.items.moments

object CommentEnabledSelector : Function1<ItemMomentsModel, Boolean> {
    override fun invoke(model: ItemMomentsModel): Boolean {
        // Reads only the like flag; no other model field affects the result.
        return model.isLike
    }
}
