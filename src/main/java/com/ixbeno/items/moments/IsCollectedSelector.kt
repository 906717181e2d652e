package com.ixbeno.items.moments

object IsCollectedSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Returns verify unchanged, so true and false map directly to the flag.
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.verify
}
