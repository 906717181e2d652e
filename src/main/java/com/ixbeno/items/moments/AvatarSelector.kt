/*
 * Maps a moments model to its avatar string, read unchanged.
 */
package com.ixbeno.items.moments

object AvatarSelector : (ItemMomentsModel) -> String {
	override fun invoke(model: ItemMomentsModel): String = model.avatar
}
