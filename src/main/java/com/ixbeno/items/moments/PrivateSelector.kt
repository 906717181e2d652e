package com.ixbeno.items.moments

object PrivateSelector : Function1<ItemMomentsModel, Boolean> {
    override fun invoke(model: ItemMomentsModel): Boolean {
        // Passes the private flag through; no other model field is consulted.
        return model.isPrivate
    }
}
