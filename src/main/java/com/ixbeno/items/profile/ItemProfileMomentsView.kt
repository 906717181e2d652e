/*
 * Renders a profile moments row as a nested vertical list through BaseItemRecyclerView, and
 * collapses the whole row while the view model's hasData is false.
 */
package com.ixbeno.items.profile

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.items.base.BaseItemRecyclerView

/**
 * 功能：朋友圈列表<br></br>
 */

class ItemProfileMomentsView : BaseItemRecyclerView<ProfileMomentsViewModel, ProfileMomentsModel>() {
    override val layoutId: Int = R.layout.item_profile_moments

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun bind(holder: ItemViewHolder, viewModel: ProfileMomentsViewModel, pos: Int) {
        // The base binding runs first, then this row adds its own height binding.
        super.bind(holder, viewModel, pos)
        val itemView = holder.itemView
        viewModel.toBind(holder.disposables) {
            add({ hasData }) {
                val layoutParams = itemView.layoutParams
                // Height 0 keeps the row in the outer list but takes no space; true gives
                // WRAP_CONTENT to fit the nested list.
                layoutParams.height = if (this) ViewGroup.LayoutParams.WRAP_CONTENT else 0
                // Assigning layoutParams back makes the new height take effect.
                itemView.layoutParams = layoutParams
            }
        }
    }
}
