/*
 * Binds the send-sugar row of a profile list. When the profile being shown is not the signed-in
 * user's, it attaches a shared click listener to the sendNullText view that posts
 * ProfileMessageTapped on the RxBus. It then hands the rest of the binding to
 * ItemProfileSugarView.
 */
package com.ixbeno.items.profile

import android.view.View
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.utils.ProfileMessageTapped

class ProfileSendSugarView: ItemProfileSugarView() {
    override val layoutId: Int get() = R.layout.item_profile_send_sugar_layout

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileSugarViewModel, position: Int) {
        // Only on other users' profiles
        if (viewModel.cache.getUserId() != UserService.user?.user_id) {
            viewHolder.itemView.findViewById<View>(R.id.sendNullText).setOnClickListener(SendNullClickListener)
        }
        // This runs after the listener step. On the user's own profile, nothing here touches that
        // view's listener.
        super.bind(viewHolder, viewModel, position)
    }

    /**
     * One stateless object serves every holder. It posts ProfileMessageTapped whichever view was clicked.
     */
    private object SendNullClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            RxBusUtils.post(ProfileMessageTapped)
        }
    }
}
