package com.ixbeno.items.profile

import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R

/**
 * 功能：用户资料，普通类型<br></br>
 */

class ItemProfileNormalInfoView : IDefaultView<ProfileNormalInfoViewModel> {

    override val layoutId: Int get() = R.layout.item_profile_normal

    override fun bind(holder: ItemViewHolder, viewModel: ProfileNormalInfoViewModel, pos: Int) {
        val itemView = holder.itemView
        viewModel.toBind(holder.disposables) {
            add({ content }) {
                // The root of this item layout must be a TextView, or this cast throws
                // ClassCastException.
                val textView = itemView as TextView
                textView.layoutParams = textView.layoutParams.apply {
                    // Inside apply, this is the LayoutParams, so the content string is
                    // this@add. Empty content collapses the row to zero height instead
                    // of showing a blank line.
                    height = if (this@add.isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                }
                textView.text = this
            }
        }

    }
}
