/*
 * Binds a ProfileTitleViewModel to the item_profile_title layout by writing the model's title into
 * the item view. The item view is cast to TextView, so that layout's root has to be a TextView or
 * binding throws.
 */
package com.ixbeno.items.profile

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R

class ProfileTitleViewBinder : IDefaultView<ProfileTitleViewModel> {

    override val layoutId: Int get() {
        return R.layout.item_profile_title
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileTitleViewModel, position: Int) {
        (viewHolder.itemView as TextView).text = viewModel.currentModel().title
    }
}
