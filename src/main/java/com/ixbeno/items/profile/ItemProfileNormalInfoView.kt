package com.ixbeno.items.profile

import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.bindDataAction
import com.torririx.base.util.ex.bindWith
import com.sudy.dating.R

/**
 * 功能：用户资料，普通类型<br></br>
 */

class ItemProfileNormalInfoView : IDefaultView<ProfileNormalInfoViewModel> {

    override val layoutId: Int get() = R.layout.item_profile_normal

    override fun bind(holder: ItemViewHolder, viewModel: ProfileNormalInfoViewModel, pos: Int) {
        val itemView = holder.itemView
        viewModel.bindWith(holder.a()) {
            bindDataAction({ content }) {
                // The root of this item layout must be a TextView, or this cast throws
                // ClassCastException.
                val textView = itemView as TextView
                textView.layoutParams = textView.layoutParams.apply {
                    // Inside apply, this is the LayoutParams, so the content string is
                    // this@bindDataAction. Empty content collapses the row to zero height instead
                    // of showing a blank line.
                    height = if (this@bindDataAction.isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                }
                textView.text = this
            }
        }

    }
}
