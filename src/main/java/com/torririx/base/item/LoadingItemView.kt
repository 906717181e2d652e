/*
 * Binds the load-more row of a list to its view model. The model stream is mapped to its loading
 * state, and each state toggles the progress and retry views. The subscription is added to the
 * holder's disposables, tying it to that holder.
 */
package com.torririx.base.item

import android.view.View
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel.State
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class LoadingItemView : IDefaultView<LoadingItemViewModel> {

    /**
     * This layout must contain the views with ids itemLoadMoreProgress and itemLoadMoreRetry that
     * the consumer looks up.
     */
    override val layoutId: Int get() = R.layout.item_load_more

    override fun bind(viewHolder: ItemViewHolder, viewModel: LoadingItemViewModel, position: Int) {
        // No distinct filter is applied here, so repeated equal states re-run the visibility
        // updates.
        viewModel.model
            .map(LoadingStateMapper)
            .subscribe(LoadingStateConsumer(viewHolder))
        .addTo(viewHolder.disposables)
    }

    private object LoadingStateMapper : Function<LoadingItemViewModel.Model, State> {
        override fun apply(item: LoadingItemViewModel.Model): State = item.state
    }

    private class LoadingStateConsumer(private val holder:ItemViewHolder): Consumer<State> {
        override fun accept(state: State?) {
            when (state) {
                // Failure hides the progress view and shows retry in its place.
                State.Failure -> {
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreProgress).visibility = View.GONE
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreRetry).visibility = View.VISIBLE
                }
                State.Success -> {
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreProgress).visibility = View.GONE
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreRetry).visibility = View.GONE
                }
                else -> {
                    // Any state other than Failure or Success, including null, shows progress and
                    // hides retry.
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreProgress).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.itemLoadMoreRetry).visibility = View.GONE
                }
            }
        }

    }
}
