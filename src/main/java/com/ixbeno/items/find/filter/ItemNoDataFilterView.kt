/*
 * Shows the placeholder row and makes the whole row open FindFilterActivity when it is tapped.
 */
package com.ixbeno.items.find.filter

import android.view.View
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.sudy.dating.R
import com.ixbeno.ui.find.FindFilterActivity
import org.jetbrains.anko.startActivity

class ItemNoDataFilterView : IDefaultView<NoDataFilterViewModel> {

   override val layoutId: Int =R.layout.item_no_data_filter

    override fun bind(viewHolder: ItemViewHolder, viewModel: NoDataFilterViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        // The listener is set on every bind, so a recycled holder gets a new listener that
        // replaces the old one.
        viewHolder.itemView.setOnClickListener(NoDataFilterClickListener(viewHolder))
    }

    class NoDataFilterClickListener(private val viewHolder: ItemViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Starts the activity from the row's own context through Anko, with no extras.
            viewHolder.itemView.context.startActivity<FindFilterActivity>()
        }
    }
}
