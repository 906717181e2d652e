/*
 * True only when the model's comment list has at least one entry.
 */
package com.ixbeno.items.moments

object HasCommentsSelector : (ItemMomentsModel) -> Boolean {
	override fun invoke(model: ItemMomentsModel): Boolean = model.comments.isNotEmpty()
}
