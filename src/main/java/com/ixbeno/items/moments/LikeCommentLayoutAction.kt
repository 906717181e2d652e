/*
 * When invoked, posts a ClickMomentComment on RxBusUtils. The event holds the current model, the
 * position captured at construction, and the likeCommentLayout found under rootView.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.LinearLayout
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.ViewIds
import com.ixbeno.utils.ClickMomentComment

internal class LikeCommentLayoutAction(
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val position: Int,
  private val rootView: View
) : () -> Unit {
  override fun invoke() {
    val itemMomentsModel = viewModel.currentModel()
    val likeCommentLayout = rootView.findViewById<LinearLayout>(ViewIds.likeCommentLayout)
    // The model is read at invoke time, while position stays whatever was passed when the action
    // was built.
    RxBusUtils.post(ClickMomentComment(itemMomentsModel, position, likeCommentLayout))
  }
}
