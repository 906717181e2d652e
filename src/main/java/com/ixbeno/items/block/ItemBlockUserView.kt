/*
 * Renders one row of the blocked-user list, showing the username and a round-cropped avatar from
 * the row's view model state. A long press on the row opens a yes/no dialog. A positive answer
 * pushes an unblock event into the view model's action stream. The state bindings, the event
 * bindings and the dialog subscription are all added to the view holder's disposables.
 */
package com.ixbeno.items.block

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.dialog.DialogAction
import com.torririx.base.dialog.createPositiveNegativeDialog
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.jakewharton.rxbinding3.view.longClicks
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.items.moments.circleCrop
import com.ixbeno.items.moments.placeholder
import com.ixbeno.utils.UnblockUserEvent
import com.ixbeno.utils.extensions.GlideBuilder

class ItemBlockUserView : IDefaultView<ItemBlockUserViewModel> {

    override val layoutId: Int get() {
        return R.layout.item_blocked_user
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemBlockUserViewModel, position: Int) {
        val itemView = viewHolder.itemView
        // Each add pairs a selector on the model with a setter, and the setter receives the
        // selected value as this.
        viewModel.toBind(viewHolder.disposables) {
            add({
                username
            }, {
                itemView.findViewById<TextView>(ViewIds.userName).text = this
            })
            add({
                avatar
            }, {
                // The placeholder image shows while the avatar loads.
                GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), this).apply {
                    placeholder(R.mipmap.ic_default_photo_circle)
                    circleCrop()
                }.into()
            })
        }
        viewModel.toEventBind(viewHolder.disposables) {
            val unblock = itemView.findViewById<LinearLayout>(ViewIds.layout)
            addAction({ longClicks() }, unblock to {
                // The username is read from currentModel at long-press time, so the dialog names
                // the row's current user.
                createPositiveNegativeDialog(itemView.context, R.string.unblock_user.string, itemView.context.getString(R.string.unblock_user_name, viewModel.currentModel().username), R.string.yes)
                        .filter { it is DialogAction.POSITIVE }.subscribe {
                            // This event reaches mutate in ItemBlockUserViewModel, which carries
                            // out the unblock.
                            viewModel.action.onNext(UnblockUserEvent(viewModel.currentModel().id))
                        }.addTo(viewHolder.disposables)
            })
        }
    }
}
