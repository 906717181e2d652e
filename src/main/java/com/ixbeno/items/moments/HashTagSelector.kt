/*
 * Returns model.hashTag unchanged, and its String type matches what HashTagBinder takes.
 */
package com.ixbeno.items.moments

object HashTagSelector : Function1<ItemMomentsModel, String> {
    override fun invoke(model: ItemMomentsModel): String {
        return model.hashTag
    }
}
