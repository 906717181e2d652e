/*
 * Maps a moments model to its commentCount integer, read unchanged.
 */
package com.ixbeno.items.moments

object CommentCountSelector : (ItemMomentsModel) -> Int {
	override fun invoke(model: ItemMomentsModel): Int = model.commentCount
}
