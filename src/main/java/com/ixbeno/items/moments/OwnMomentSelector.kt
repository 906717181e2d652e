package com.ixbeno.items.moments

import com.ixbeno.UserService

object OwnMomentSelector : Function1<ItemMomentsModel, Boolean> {
    // True when the moment was posted by the signed-in user.
    override fun invoke(model: ItemMomentsModel): Boolean {
        // With no signed-in user, this is true only when model.userId is also null.
        return UserService.user?.user_id == model.userId
    }
}
