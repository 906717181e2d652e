package com.ixbeno.items.moments

object IsLikedSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Returns the model's vip flag directly, with no derived logic.
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.vip
}
