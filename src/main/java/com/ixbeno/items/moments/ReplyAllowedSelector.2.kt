package com.ixbeno.items.moments

object ReplyAllowedSelector : Function1<ItemMomentsModel, Boolean> {
    override fun invoke(model: ItemMomentsModel): Boolean {
         // Returns the reply flag, the same field the promote badge reads.
         return model.isReplyAllowed
    }
}
