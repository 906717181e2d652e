/*
 * Renders one answer row in a recycler list and wires its taps. bind first registers click
 * handlers for the whole row, the like area and the avatar, and then subscribes to answer fields
 * so that each emitted value rewrites the matching text, like state, avatar or info visibility.
 * Both groups are registered on the holder's disposables. Every click handler reads the view
 * model's current model at tap time, not at bind time.
 */
package com.ixbeno.items.talks

import com.jakewharton.rxbinding3.view.clicks
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.talks.AnswerDetailActivity
import com.ixbeno.utils.LikeAnswerSuccess
import com.ixbeno.utils.extensions.GlideBuilder

/**
 * title, answerCount and talkId are not shown in the row itself; they are only forwarded to the
 * answer detail screen.
 */
class ItemAnswerView(
    private val title: String, val answerCount: String, private val talkId: String
) : IDefaultView<AnswerLikeViewModel> {

    override val layoutId: Int get() {
        return R.layout.item_sugar_answer
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: AnswerLikeViewModel, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toEventBind(viewHolder.disposables) {
            // The row click opens the detail screen, while the like area and the avatar have their
            // own handlers.
            addAction({ clicks() }, itemView to {
                AnswerDetailActivity.start(
                    itemView.context, viewModel.currentModel(), title, answerCount, talkId
                )
            }, itemView.findViewById<LinearLayout>(ViewIds.hlAnswerLike) to {
                // The like tap sends the inverted current flag as an action. For example, an
                // answer with isLike true sends false, and the icon changes only when the bound
                // isLike value changes.
                viewModel.action.onNext(
                    LikeAnswerSuccess(
                        viewModel.currentModel().answerId, !viewModel.currentModel().isLike
                    )
                )
            }, itemView.findViewById<ImageView>(ViewIds.avatar) to {
                // The viewer's own avatar always opens the profile, even when the answer is
                // anonymous.
                if (UserService.user?.user_id == viewModel.currentModel().userId) {
                    UserProfileActivity.start(itemView.context, viewModel.currentModel().userId)
                } else {
                    // A fully anonymous answer ignores the tap silently. A type-anonymous answer
                    // shows a toast whose text depends on UserService.isTypeD().
                    if (viewModel.currentModel().isAnonymous) return@to
                    if (viewModel.currentModel().isAnonymousForType) {
                        if (UserService.isTypeD()) {
                            RxBusUtils.post(ShowFailedToast(R.string.daddy_cannot_see_me.string))
                        } else {
                            RxBusUtils.post(ShowFailedToast(R.string.baby_cannot_see_me.string))
                        }
                        return@to
                    }

                    UserProfileActivity.start(itemView.context, viewModel.currentModel().userId)
                }
            })
        }
        viewModel.toBind(viewHolder.disposables) {
            add({ answer }, {
                itemView.findViewById<TextView>(ViewIds.tvAnswerContent).text = this
            })
            add({ username }, {
                itemView.findViewById<TextView>(ViewIds.tvAnswerName).text = this
            })
            add({ baseInfo }, {
                itemView.findViewById<TextView>(ViewIds.baseInfo).text = this
            })
            add({ likeCount }, {
                itemView.findViewById<TextView>(ViewIds.tvAnswerLike).text = this
            })
            add({ isLike }, {
                // The like icon's selected state and the like count's colour both follow isLike.
                itemView.findViewById<ImageView>(ViewIds.imgAnswerLike).isSelected = this
                itemView.findViewById<TextView>(ViewIds.tvAnswerLike).setTextColor(
                    if (this) R.color.c108.color else R.color.c5.color
                )
            })
            add({ avatar }, {
                // The avatar is loaded circle-cropped, with a default circular photo as the
                // placeholder.
                val builder = GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), this)
                builder.setPlaceholderRes(R.mipmap.ic_default_photo_circle)
                builder.enableCircleCrop()
                builder.into()
            })
            // The two anonymity flags collapse into one boolean. For example, only
            // isAnonymousForType true still hides baseInfo.
            add({ isAnonymous || isAnonymousForType }, {
                itemView.findViewById<TextView>(ViewIds.baseInfo).visibility =
                    if (!this) View.VISIBLE else View.GONE
            })
        }
    }
}
