package com.ixbeno.items.moments

import android.view.View

internal class SecondImageClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val momentsView: ItemMomentsView<*, *>
) : View.OnClickListener {
  /**
   * Passes index 1 to clickImage2; the other listeners pass 0, 2 and 3.
   */
  override fun onClick(view: View?) {
    ItemMomentsView.clickImage2(
      rootView,
      viewModel.currentModel() as ItemMomentsModel,
      1,
      momentsView.videoCoinRoute2(),
      momentsView.videoRoute2()
    )
  }
}
