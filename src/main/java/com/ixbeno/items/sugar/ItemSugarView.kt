package com.ixbeno.items.sugar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.bindDataAction
import com.torririx.base.util.ex.bindEvents
import com.torririx.base.util.ex.bindViewActions
import com.torririx.base.util.ex.bindWith
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder

class ItemSugarView : IDefaultView<ItemSugarViewModel> {

    override val layoutId: Int get() = R.layout.item_sent_sugar

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemSugarViewModel, position: Int) {
        val itemView = viewHolder.itemView
        // Clicking the item opens the user's profile
        viewModel.bindEvents(viewHolder.a()) {
            // The whole item view is the click target, not just the avatar or name.
            bindViewActions({ d.e.a.f.a.a(this) }, itemView to {
                UserProfileActivity.launcher.start(itemView.context, viewModel.h().userId)
            })
        }
        viewModel.bindWith(viewHolder.a()) {
            bindDataAction({ avatar }) {
                GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), this).apply {
                    // Shown when the avatar fails to load.
                    setErrorRes(R.mipmap.ic_default_photo_light)
                    into()
                }
            }
            bindDataAction({ username }) {
                // username, time and sugar are already strings and are shown without formatting.
                itemView.findViewById<TextView>(ViewIds.username).text = this
            }
            bindDataAction({ time }) {
                itemView.findViewById<TextView>(ViewIds.time).text = this
            }
            bindDataAction({ sugar }) {
                itemView.findViewById<TextView>(ViewIds.sugar).text = this
            }
            bindDataAction({ isVip }) {
                // GONE rather than INVISIBLE, so a non-VIP row reserves no space for the badge.
                itemView.findViewById<ImageView>(ViewIds.vip).visibility = if (this) View.VISIBLE else View.GONE
            }
            bindDataAction({ verifyType }) {
                when (this) {
                    // INCOME and BEAUTY share one badge image; any value other than these and NONE
                    // leaves the badge's visibility and image as they were.
                    VerifyType.INCOME, VerifyType.BEAUTY -> {
                        itemView.findViewById<ImageView>(ViewIds.verify).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(ViewIds.verify).setImageResource(R.mipmap.ic_beauty_list)
                    }
                    VerifyType.NONE -> itemView.findViewById<ImageView>(ViewIds.verify).visibility = View.GONE
                    else -> {}
                }
            }
        }
    }
}
