/*
 * On click, passes the current model to ItemMomentsView.clickAvatar2 with the clicked view's own
 * context, as no root view is stored.
 */
package com.ixbeno.items.moments

import android.view.View

internal class MomentsDetailClickListener(private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>) : View.OnClickListener {
  override fun onClick(view: View) {
    val model = viewModel.currentModel()
    val context = view.context
    ItemMomentsView.clickAvatar2(context, model)
  }
}
