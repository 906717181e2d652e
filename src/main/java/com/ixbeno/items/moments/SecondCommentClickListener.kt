/*
 * On click, passes the current model's second comment, with rootView's context, to
 * clickCommentAvatar.
 */
package com.ixbeno.items.moments

import android.view.View

internal class SecondCommentClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>
) : View.OnClickListener {
  override fun onClick(view: View) {
    val context = rootView.context
    // Needs at least two comments at click time, otherwise index 1 throws.
    ItemMomentsView.clickCommentAvatar(context, viewModel.currentModel().comments[1])
  }
}
