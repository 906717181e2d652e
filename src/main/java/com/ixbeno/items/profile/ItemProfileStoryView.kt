/*
 * Shows profile stories in a horizontally scrolling list, relying on the base recycler item for
 * the inner list and collapsing the row when there is no data.
 */
package com.ixbeno.items.profile

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.items.base.BaseItemRecyclerView

class ItemProfileStoryView : BaseItemRecyclerView<ItemProfileStoryViewModel, ItemProfileStoryModel>() {

  private val layoutRes: Int = R.layout.item_profile_moments

  override val layoutId: Int get() = layoutRes

  override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
    return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
  }

  override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileStoryViewModel, position: Int) {
    super.bind(viewHolder, viewModel, position)

    val view = viewHolder.itemView
    viewModel.toBind(viewHolder.disposables) {
      add({ hasData }) {
        // -2 is WRAP_CONTENT, so when hasData is true the row sizes to its content, and when it is
        // false the height becomes 0 and the row is hidden while staying in the list.
        view.layoutParams = view.layoutParams.apply { height = if (it) -2 else 0 }
      }
    }
  }
}
