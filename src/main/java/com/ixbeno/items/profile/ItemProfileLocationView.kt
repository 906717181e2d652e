/*
 * Shows a profile location row: bind subscribes to the view model's location and writes each value
 * into the TextView found by ViewIds.locationText.
 */
package com.ixbeno.items.profile

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

/**
 * 功能：用户位置title。<br></br>
 */

class ItemProfileLocationView : IDefaultView<ItemProfileLocationViewModel> {

    override val layoutId: Int get() = R.layout.item_profile_location

    override fun bind(holder: ItemViewHolder, viewModel: ItemProfileLocationViewModel, pos: Int) {
        val itemView = holder.itemView
        viewModel.toBind(holder.disposables) {
            add({ location }) {
                // Inside add, this is the location value; the TextView is looked up again on every
                // update rather than cached.
                itemView.findViewById<TextView>(ViewIds.locationText).text = this
            }
        }
    }
}
