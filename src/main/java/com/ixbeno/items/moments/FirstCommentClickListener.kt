/*
 * On click, reads the view model's current model and passes its first comment, with rootView's
 * context, to clickCommentAvatar.
 */
package com.ixbeno.items.moments

import android.view.View

internal class FirstCommentClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>
) : View.OnClickListener {
  override fun onClick(view: View) {
    val context = rootView.context
    // Throws if comments is empty at click time.
    ItemMomentsView.clickCommentAvatar(context, viewModel.currentModel().comments[0])
  }
}
