/*
 * Binds a reward row in a recycler list: it supplies the layout and links clicks on the reward
 * text to opening AnswerRewardActivity. The view model is only handed to toEventBind, and none of
 * its fields are read here.
 */
package com.ixbeno.items.talks

import com.jakewharton.rxbinding3.view.clicks
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.talks.AnswerRewardActivity
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class ItemTalkRewardView : IDefaultView<EmptyTalkViewModel> {
    // Layout of the reward item
    override val layoutId: Int get() = R.layout.item_talk_reward

    // A click on the reward text opens the answer reward screen
    override fun bind(holder: ItemViewHolder, vm: EmptyTalkViewModel, index: Int) {
        // The with block makes find and context resolve against the row's item view.
        with(holder.itemView) {
            // The click binding is registered with holder.disposables rather than held by this
            // view.
            vm.toEventBind(holder.disposables) {
                addAction({ it.clicks() }, find<TextView>(ViewIds.answerRewardText) to {
                    context.startActivity<AnswerRewardActivity>()
                })
            }
        }
    }
}
