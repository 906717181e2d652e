/*
 * Renders one sugar row from an ItemSugarViewModel into the item_sent_sugar layout. bind registers
 * a click action and one binding per model field, and both blocks are tied to
 * viewHolder.disposables. Each field binding receives its selected value as this and writes it
 * into a view found by id. Views are looked up again on every update rather than cached.
 */
package com.ixbeno.items.sugar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.jakewharton.rxbinding3.view.clicks

class ItemSugarView : IDefaultView<ItemSugarViewModel> {

    override val layoutId: Int get() = R.layout.item_sent_sugar

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemSugarViewModel, position: Int) {
        val itemView = viewHolder.itemView
        // Clicking the item opens the user's profile
        viewModel.toEventBind(viewHolder.disposables) {
            addAction({ clicks() }, itemView to {
                // Reads currentModel() when the click happens, so the profile opened uses the
                // userId the model holds at that moment, not the one it held at bind time.
                UserProfileActivity.start(itemView.context, viewModel.currentModel().userId)
            })
        }
        viewModel.toBind(viewHolder.disposables) {
            add({ avatar }) {
                // Loads the avatar value into the avatar image, showing the default photo if the
                // load fails.
                GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), this).apply {
                    setErrorRes(R.mipmap.ic_default_photo_light)
                    into()
                }
            }
            add({ username }) {
                itemView.findViewById<TextView>(ViewIds.username).text = this
            }
            add({ time }) {
                itemView.findViewById<TextView>(ViewIds.time).text = this
            }
            add({ sugar }) {
                itemView.findViewById<TextView>(ViewIds.sugar).text = this
            }
            add({ isVip }) {
                // GONE rather than INVISIBLE, so the badge takes no space when the user isn't a
                // VIP.
                itemView.findViewById<ImageView>(ViewIds.vip).visibility = if (this) View.VISIBLE else View.GONE
            }
            add({ verifyType }) {
                when (this) {
                    // INCOME and BEAUTY share one badge icon, while any value other than these and
                    // NONE leaves the badge as it was.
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
