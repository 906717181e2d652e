/*
 * Maps a moments model to its raw, unformatted distance string.
 */
package com.ixbeno.items.moments

object DistanceSelector : (ItemMomentsModel) -> String {
	override fun invoke(model: ItemMomentsModel): String = model.distance
}
