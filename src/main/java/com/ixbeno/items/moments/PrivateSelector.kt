package com.ixbeno.items.moments

object PrivateSelector : Function1<ItemMomentsModel, Boolean> {
    override fun invoke(model: ItemMomentsModel): Boolean {
        // Passes the video flag through; no other model field is consulted.
        return model.isVideo
    }
}
