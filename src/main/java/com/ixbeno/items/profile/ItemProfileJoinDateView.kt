/*
 * Shows the join date of a profile. It binds the model's date, a string of seconds, to a TextView
 * by formatting it with the shared dateFormat and wrapping it in the register_date string. An
 * empty date leaves the text blank.
 */
package com.ixbeno.items.profile

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.dateFormat

class ItemProfileJoinDateView : IDefaultView<ProfileJoinDateViewModel> {

    override val layoutId = R.layout.item_profile_join


    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileJoinDateViewModel, position: Int) {

        viewModel.toBind(viewHolder.disposables) {
            add({ date }, {
                // The date is given in seconds
                viewHolder.itemView.findViewById<TextView>(ViewIds.joinDate).text = if (this != "") {
                    // A value such as "86400" becomes 86400000 milliseconds. A non-empty string
                    // that is not a whole number makes toLong throw.
                    viewHolder.itemView.context.getString(R.string.register_date, dateFormat.format(toLong() * 1000))
                } else {
                    ""
                }
            })
        }
    }
}
