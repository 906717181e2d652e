/*
 * Binds an address row by writing the view model's name into the row's address-name TextView.
 */
package com.ixbeno.items.address

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.toBuilder
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemAddressView : IDefaultView<ItemAddressViewModel> {

    override val layoutId: Int = R.layout.item_address


    /**
     * Runs for each bound row; the row index is not used.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemAddressViewModel, index: Int) {

        val itemView = viewHolder.itemView

        // Show the model's name, updating only when it changes
        viewModel.toBuilder {
            section {
                filter { distinctUntilChanged() }

                item {
                    value { name }
                    behavior {
                        // Uses the itemView captured from this holder at bind time.
                        itemView.findViewById<TextView>(ViewIds.addressName).text = it
                    }
                }
            }
        }

    }
}
