/*
 * On click, passes rootView's context and the view model's current model to
 * MomentsHelper.clickMore. The model is read at click time, so later updates are seen.
 */
package com.ixbeno.items.moments

import android.view.View
import com.ixbeno.utils.MomentsHelper

internal class MomentsActionClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>
) : View.OnClickListener {
  override fun onClick(view: View) {
    val context = rootView.context
    MomentsHelper.clickMore(context, viewModel.currentModel())
  }
}
