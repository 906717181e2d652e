package com.ixbeno.items.moments

import android.view.View

class CommentLayoutBinder<T, M>(
    private val owner: ItemMomentsView<T, M>,
    private val thisRun: View,
    private val viewModel: M
) : (List<*>) -> Unit {
    override fun invoke(comments: List<*>) {
        thisRun.apply {
            // Hands all comment layout work to the owner, passing this view and the viewModel.
            owner.setCommentLayout2(this, comments, viewModel)
        }
    }
}
