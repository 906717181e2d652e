/*
 * Opens a moment's third image through ItemMomentsView.clickImage, with the row's model read at
 * click time and the view's video pay routes.
 */
package com.ixbeno.items.moments

import android.view.View

internal class ThirdImageClickListener(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val momentsView: ItemMomentsView<*, *>
) : View.OnClickListener {
  /**
   * Passes index 2 to clickImage; the other listeners pass 0, 1 and 3.
   */
  override fun onClick(view: View?) {
    ItemMomentsView.clickImage(
      rootView,
      viewModel.currentModel(),
      2,
      momentsView.videoCoinRoute2(),
      momentsView.videoRoute2()
    )
  }
}
