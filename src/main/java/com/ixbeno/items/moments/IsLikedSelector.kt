package com.ixbeno.items.moments

object IsLikedSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Returns the model's isLiked flag directly, with no derived logic.
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.isLiked
}
