/*
 * Click handler that opens the third comment's avatar through ItemMomentsView.clickCommentAvatar,
 * so the current model must hold at least three comments.
 */
package com.ixbeno.items.moments

import android.view.View

class ThirdCommentClickListener(
	private val view: View,
	private val viewModel: ItemMomentsBaseViewModel<*>
) : View.OnClickListener {
	override fun onClick(v: View) {
		ItemMomentsView.clickCommentAvatar(
			view.context,
			(viewModel.currentModel() as ItemMomentsModel).comments.get(2)
		)
	}
}
