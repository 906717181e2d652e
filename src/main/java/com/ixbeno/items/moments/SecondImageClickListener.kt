/*
 * Opens a moment's second image through ItemMomentsView.clickImage, with the row's model read at
 * click time and the view's video pay routes.
 */
package com.ixbeno.items.moments

import android.view.View

internal class SecondImageClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val momentsView: ItemMomentsView<*, *>
) : View.OnClickListener {
  /**
   * Passes index 1 to clickImage; the other listeners pass 0, 2 and 3.
   */
  override fun onClick(view: View?) {
    ItemMomentsView.clickImage(
      rootView,
      viewModel.currentModel(),
      1,
      momentsView.videoCoinRoute2(),
      momentsView.videoRoute2()
    )
  }
}
