/*
 * Rx Consumer that, for each emitted Unit, calls MomentsHelper.like with rootView's context, the
 * current model, and momentsView.likeRoute2().
 */
package com.ixbeno.items.moments

import android.view.View
import com.ixbeno.utils.MomentsHelper
import io.reactivex.functions.Consumer

internal class MomentsUpdateConsumer(
  private val rootView: View,
  private val viewModel: ItemMomentsBaseViewModel<ItemMomentsModel>,
  private val momentsView: ItemMomentsView<*, *>
) : Consumer<Unit> {
  override fun accept(unit: Unit) {
    val context = rootView.context
    // The route is fetched on every emission, not cached at construction.
    MomentsHelper.like(context, viewModel.currentModel(), momentsView.likeRoute2())
  }
}
