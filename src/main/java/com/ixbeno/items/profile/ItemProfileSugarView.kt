/*
 * Binds a profile sugar list item's view model to its views: it shows or hides a rise indicator,
 * shows the count, and switches between a list and an empty-state text. The wording of that text
 * depends on who is viewing and on the view model's subtype. All bindings are registered through
 * toBind with viewHolder.disposables, which ties them to that holder's subscriptions.
 */
package com.ixbeno.items.profile

import android.view.View
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.items.base.BaseItemRecyclerView

abstract class ItemProfileSugarView : BaseItemRecyclerView<ItemProfileSugarViewModel, ProfileSugarModel>() {
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileSugarViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val view = viewHolder.itemView
        // Each add pairs a selector on the view model with a view update, and two separate
        // bindings both observe count.
        viewModel.toBind(viewHolder.disposables) {
            add({ isShowIncrease }, { show: Boolean ->
                view.findViewById<View>(R.id.rise).visibility = if (show) View.VISIBLE else View.GONE
            })
            add({ count }, { count: Int ->
                view.findViewById<TextView>(R.id.number).text = "$count"
            })
            add({ count }, { count: Int ->
                view.findViewById<View>(R.id.recyclerView).visibility = if (count > 0) View.VISIBLE else View.GONE
                // The empty text is shown exactly when the list is hidden, so a count of 0 shows
                // the text and a count of 3 shows the list.
                view.findViewById<View>(R.id.sendNullText).visibility = if (count > 0) View.GONE else View.VISIBLE
                // Empty-state text depends on whether this is the current user's own profile
                view.findViewById<TextView>(R.id.sendNullText).text =
                    if(UserService.user?.user_id == viewModel.cache.getUserId()){
                        if(viewModel is SugarSendViewModel){
                            ResourceUtils.getString(R.string.the_sugars_you_send_will_displayed_here)
                        }else{
                            ResourceUtils.getString(R.string.the_sugars_you_ve_received_will_be_displayed_here)
                        }
                    }else{
                        if(viewModel is ProfileSugarViewModel){
                            ResourceUtils.getString(R.string.be_the_first_to_send_sugars)
                        }else{
                            ResourceUtils.getString(R.string.send_message_maybe_you_ll_be_the_first)
                        }
                    }
            })
        }
    }
}
