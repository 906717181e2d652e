/*
 * Maps a moments model to its location string, read unchanged.
 */
package com.ixbeno.items.moments

object LocationSelector : (ItemMomentsModel) -> String {
	override fun invoke(model: ItemMomentsModel): String = model.location
}
