/*
 * Binds one location row of a list. On each bind, the address and info text are copied once from
 * the view model's current model. The check box follows the isChecked value through a subscription
 * registered in the holder's disposables. No setup happens in initView beyond the default.
 */
package com.ixbeno.items.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.google.android.material.checkbox.MaterialCheckBox
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemLBSView : IDefaultView<ItemLBSViewModel> {
    override val layoutId: Int get() = R.layout.item_lbs_location

    override fun initView(itemView: View, parent: ViewGroup): ItemViewHolder {
        return super.initView(itemView, parent)
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemLBSViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val itemView = viewHolder.itemView
        // These texts are read only at bind time, so later changes to address or info show only
        // after the row is bound again.
        itemView.findViewById<TextView>(ViewIds.item_lbs_location_address).text = viewModel.currentModel().address
        itemView.findViewById<TextView>(ViewIds.item_lbs_location_info).text = viewModel.currentModel().info
        viewModel.toBind(viewHolder.disposables) {
            add({ isChecked }) {
                itemView.findViewById<MaterialCheckBox>(ViewIds.item_lbs_location_check).isChecked = it
                // An unchecked row hides the check box entirely with GONE, freeing its space, so
                // it acts as a selection marker rather than a toggle the user can tap.
                itemView.findViewById<MaterialCheckBox>(ViewIds.item_lbs_location_check).visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }
}
