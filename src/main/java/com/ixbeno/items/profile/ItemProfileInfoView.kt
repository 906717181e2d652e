/*
 * Binds a profile info row, setting an icon from the model's res value and the text from its
 * content. An empty content shrinks the whole row to zero height instead of hiding it, so the row
 * keeps its place in the list. Each binding is added inside the toBind block with the holder's
 * disposables.
 */
package com.ixbeno.items.profile

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemProfileInfoView : IDefaultView<ProfileInfoViewModel> {

    override val layoutId = R.layout.item_profile_info


    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileInfoViewModel, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ res }, {
                // res is used as an image resource id.
                itemView.findViewById<ImageView>(ViewIds.infoIcon).setImageResource(this)
            })
            add({ content }, {
                // Collapse the row when the content is empty
                val layoutParams = itemView.layoutParams
                // WRAP_CONTENT restores the height of a reused row that an earlier empty content
                // set to zero.
                layoutParams.height = if (isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the params back makes the view request a new layout, so the changed
                // height takes effect.
                itemView.layoutParams = layoutParams
                itemView.findViewById<TextView>(ViewIds.infoContent).text = this
            })
        }
    }
}
