package com.ixbeno.items.moments

object ReplyAllowedSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Anonymous models count as reply-allowed even when isReplyAllowed is false.
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.isReplyAllowed || model.isAnonymous
}
