package com.ixbeno.items.moments

object ReplyAllowedSelector : (ItemMomentsModel) -> Boolean {
	/**
	 * Top models count as well as ads (the promote/recommend badge shows for either).
	 */
	override fun invoke(model: ItemMomentsModel): Boolean = model.isAd || model.isTop
}

object PromoteFlagSelector : Function1<ItemMomentsModel, Boolean> {
    override fun invoke(model: ItemMomentsModel): Boolean {
         // Returns the ad flag, the same field the promote badge reads.
         return model.isAd
    }
}
