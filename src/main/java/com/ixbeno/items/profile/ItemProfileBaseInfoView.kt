/*
 * Binds a profile base-info row to its view model. Inside the block given to toBind, each add call
 * pairs a selector for a model field with a block whose receiver is that field's value and which
 * writes it into a TextView. The disposables passed in belong to the view holder, so the bindings
 * are tied to that holder.
 */
package com.ixbeno.items.profile

import android.view.View
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemProfileBaseInfoView : IDefaultView<ItemProfileBaseInfoViewModel> {

    override val layoutId = R.layout.item_profile_base_info


    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileBaseInfoViewModel, position: Int) {

        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {

            // The base info text is written as is, with no empty check.
            add({ baseInfo }, {
                itemView.findViewById<TextView>(ViewIds.baseInfo).text = this
            })
            add({ time }, {
                // Hide the time view when there is no text to show
                itemView.findViewById<TextView>(ViewIds.time).visibility = if (isNotEmpty()) View.VISIBLE else View.GONE
                // The text is set even when the view is hidden, so a reused row holds no earlier
                // time.
                itemView.findViewById<TextView>(ViewIds.time).text = this
            })
        }
    }
}
