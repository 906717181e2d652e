/*
 * Maps a moments model to its likeCount integer, read unchanged.
 */
package com.ixbeno.items.moments

object LikeCountSelector : (ItemMomentsModel) -> Int {
	override fun invoke(model: ItemMomentsModel): Int = model.likeCount
}
