/*
 * Opens a moment's first image through ItemMomentsView.clickImage, with the row's model read at
 * click time and the view's video pay routes.
 */
package com.ixbeno.items.moments

import android.view.View

internal class FirstImageClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val momentsView: ItemMomentsView<*, *>
) : View.OnClickListener {
  /**
   * Passes index 0 to clickImage; ShareClickListener passes the same index.
   */
  override fun onClick(view: View?) {
    ItemMomentsView.clickImage(
      rootView,
      viewModel.currentModel(),
      0,
      momentsView.videoCoinRoute2(),
      momentsView.videoRoute2()
    )
  }
}
