package com.ixbeno.items.moments

object IsTopSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Reads the rightVip flag straight from the model, without any fallback.
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.rightVip
}
