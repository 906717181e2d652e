package com.ixbeno.items.talks

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.talks.SugarTalkActivity
import com.ixbeno.utils.extensions.GlideBuilder

/**
 * Row binder for one talk. The layout it inflates comes from item_talk.
 */
class ItemTalkView : IDefaultView<TalkItemViewModel> {
    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ItemViewHolder, viewModel: TalkItemViewModel, position: Int) {
        val itemView = viewHolder.itemView
        // Tapping anywhere on the row opens the answer screen for this item.
        viewModel.toEventBind(viewHolder.disposables) {
            addAction({ d.e.a.f.a.a(this) },
                itemView to { SugarTalkActivity.launchAnswer(itemView.context, viewModel.currentModel()) })
        }
        viewModel.toBind(viewHolder.disposables) {
            add({ talkQuestion }) {
                itemView.findViewById<TextView>(ViewIds.talkQuestion).text = this
            }
            add({ talkImage }) {
                // A recycled row can arrive hidden or shown, so visibility is set on both
                // branches. An empty image list hides the image.
                if (isEmpty()) {
                    itemView.findViewById<ImageView>(ViewIds.talkImage).visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(ViewIds.talkImage).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.talkImage).apply {
                        // Only the first image URL is loaded. The default talk image is shown if
                        // loading fails.
                        GlideBuilder(this, this@add.first()).apply {
                            setErrorRes(R.mipmap.imagedefault_talks)
                        }.into()
                    }
                }
            }
            add({ answerCount }) {
                // The raw count string is followed by a space and the localized label, e.g. "3"
                // gives "3 " plus count_answers.
                itemView.findViewById<TextView>(ViewIds.answerCount).text = "$this ${getString(R.string.count_answers)}"
            }
        }

    }

    override val layoutId: Int = R.layout.item_talk

}
