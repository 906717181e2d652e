/*
 * Sugar row view that uses item_profile_sugar_layout. When the row's user is not UserService.user,
 * tapping sendNullText posts SendSugarTapped on RxBusUtils.
 */
package com.ixbeno.items.profile

import android.view.View
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.utils.SendSugarTapped

class ProfileSugarItemView : ItemProfileSugarView() {
    override val layoutId: Int
        get() = R.layout.item_profile_sugar_layout

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileSugarViewModel, position: Int) {
        // If UserService.user is null, the right side is null, so the listener is attached unless
        // userId is null too.
        if(viewModel.currentModel().userId != UserService.user?.user_id){
            viewHolder.itemView.findViewById<View>(R.id.sendNullText).setOnClickListener {
                RxBusUtils.post(SendSugarTapped)
            }
        }
        super.bind(viewHolder, viewModel, position)
    }
}
