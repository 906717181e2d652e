package com.ixbeno.items.moments

import android.view.View

object CommentVisibilitySelector : (ItemMomentsModel) -> Int {
	/**
	 * For example, distance "5" with location "Paris" gives INVISIBLE, which keeps the slot's
	 * space.
	 */
	override fun invoke(model: ItemMomentsModel): Int {
		// Gone without a distance; otherwise visible only while the location is empty
		return if (model.distance == "999999999" || model.distance.isEmpty()) {
			View.GONE
		} else if (model.location.isEmpty()) {
			View.VISIBLE
		} else {
			View.INVISIBLE
		}
	}
}
