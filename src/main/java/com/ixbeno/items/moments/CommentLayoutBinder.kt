/*
 * Shows or collapses the comment layout from a boolean, and passes a comment list, together with
 * the row view and its view model, to the owning view's setCommentLayout.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.LinearLayout
import com.ixbeno.ViewIds

class CommentLayoutBinder(private val view: View) : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {
		view.findViewById<LinearLayout>(ViewIds.commentLayout).visibility = if (value) View.VISIBLE else View.GONE
	}
}

class CommentListBinder<T : ItemMomentsModel, M : ItemMomentsBaseViewModel<T>>(
    private val owner: ItemMomentsView<T, M>,
    private val thisRun: View,
    private val viewModel: M
) : (List<*>) -> Unit {
    override fun invoke(comments: List<*>) {
        thisRun.apply {
            // The cast checks no elements, so every item must already be an
            // ItemMomentsCommentModel.
            @Suppress("UNCHECKED_CAST")
            owner.setCommentLayout(this, comments as List<ItemMomentsCommentModel>, viewModel)
        }
    }
}
