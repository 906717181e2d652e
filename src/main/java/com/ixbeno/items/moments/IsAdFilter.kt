package com.ixbeno.items.moments

/**
 * Returns the model's isRecommend flag unchanged; no other field is consulted.
 */
internal object IsAdFilter : (ItemMomentsModel) -> Boolean {
    override fun invoke(model: ItemMomentsModel): Boolean {
        return model.isRecommend
    }
}
