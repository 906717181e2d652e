/*
 * Binds one hot-user list row: view-model fields are pushed into the row's views through toBind,
 * and clicks are routed through toEventBind. A tap on the row opens the profile, a tap on the like
 * area sends a follow-toggle event, and a tap on the message area runs a block-status request,
 * then a permission check, then either opens a private chat or shows the permission prompt. Every
 * subscription is added to the holder's disposables, so it is tied to that holder.
 */
package com.ixbeno.items.find

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.drawable
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.CheckUserBlockMessageStatus
import com.ixbeno.content.request.UploadRecommendStatistics
import com.ixbeno.dialog.dialogP
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.ToggleFollowEvent
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.setCompoundDrawablesWithBounds
import com.ixbeno.utils.rong.IMUtil
import kotlinx.android.synthetic.main.item_hot_user.view.*
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The fragment is kept only so that its view lifecycle scope can run the message-permission
 * coroutine.
 */
class ItemHotUserView(private val fragment: Fragment) : IDefaultView<ItemHotUserViewModel> {

    override val layoutId: Int =
        R.layout.item_hot_user


    /**
     * Adds nothing to the default holder creation.
     */
    override fun initView(view: View, group: ViewGroup): ItemViewHolder {
        return super.initView(view, group)
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemHotUserViewModel, position: Int) {
        val itemView: View = viewHolder.itemView

        // Only rows flagged with paddingTop get 12dp top padding. Every other row gets zero top
        // padding, with 12dp on the sides and bottom.
        if (viewModel.paddingTop) {
            itemView.setPadding(12.dpToPx().toInt(), 12.dpToPx().toInt(), 12.dpToPx().toInt(), 12.dpToPx().toInt())
        } else {
            itemView.setPadding(12.dpToPx().toInt(), 0, 12.dpToPx().toInt(), 12.dpToPx().toInt())
        }
        viewModel.apply {
            // Each add pairs a selector on the model with a block that runs on the selected value,
            // with this bound to that value.
            toBind(viewHolder.disposables) {
                add({ username }) {
                    itemView.username.text = this
                }
                add({ baseInfo }) {
                    itemView.baseInfo.text = this
                }
                add({ baseInfo2 }) {
                    itemView.baseInfo2.text = this
                }
                add({ avatar }) {
                    GlideBuilder(itemView.avatar, this)
                        .apply {
                            setPlaceholderRes(R.mipmap.imgdefault_sudy_hot)
                            setRoundedCornerRadiusDp(2.dpToPx())
                            setResize(120.dpToPx().toInt(), 120.dpToPx().toInt())
                        }
                        .into()
                }
                // INCOME and BEAUTY show the same badge, and NONE hides it. Any other type leaves
                // the badge's visibility and image as an earlier binding set them.
                add({ verifyType }) {
                    when (this) {
                        VerifyType.INCOME, VerifyType.BEAUTY -> {
                            itemView.verify.isVisible = true
                            itemView.verify.setImageResource(R.mipmap.ic_hot_user_beauty_verify)
                        }
                        VerifyType.NONE -> {
                            itemView.verify.isVisible = false
                        }
                        else -> Unit
                    }
                }
                // -1 is the sentinel for no contact icon. Any other value is used directly as a
                // drawable resource id.
                add({ contact }) {
                    when (this) {
                        -1 -> {
                            itemView.contact.isVisible = false
                        }
                        else -> {
                            itemView.contact.isVisible = true
                            itemView.contact.setImageResource(this)
                        }
                    }
                }
                // A count of zero or less hides the label. For example, 3 shows "3" and 0 hides
                // it.
                add({ imageCount }) {
                    if (this > 0) {
                        itemView.imageCount.isVisible = true
                        itemView.imageCount.text = this.toString()
                    } else {
                        itemView.imageCount.isVisible = false
                    }
                }
                add({ videoCount }) {
                    itemView.videoCount.text = this.toString()
                    itemView.videoCount.visibility = if (this > 0) View.VISIBLE else View.GONE
                }
                add({ voiceCount }) {
                    itemView.audioCount.text = this.toString()
                    itemView.audioCount.visibility = if (this > 0) View.VISIBLE else View.GONE
                }

                // The value is a string resource id that is resolved through string. The text is
                // only replaced when the id is positive, and otherwise the label is just hidden.
                add({ recommendContent }) {
                    if (this > 0) {
                        itemView.recommendTips.text = this.string
                    }
                    itemView.recommendTips.visibility = if (this > 0) View.VISIBLE else View.GONE
                }

                add({ isVip }, {
                    itemView.premium.visibility = if (this) View.VISIBLE else View.GONE
                })
                // The follow state only swaps the left compound drawable of the like view. The
                // other three sides are cleared.
                add({ isFollow }, {
                    itemView.like.setCompoundDrawablesWithBounds(
                        if (this) R.mipmap.ic_sudy_follow_pressed.drawable
                        else R.mipmap.ic_sudy_follow_default.drawable,
                        null,
                        null,
                        null
                    )
                })
            }
            toEventBind(viewHolder.disposables) {
                // Each view in the pairs gets its own clicks stream. The handlers read
                // currentModel() when the click happens, so they see the model as it is at tap
                // time.
                addAction({ clicks() }, itemView to {
                    UserProfileActivity.start(itemView.context, currentModel().userId)
                }, itemView.likeLayout to {
                    // Only emits the event on the view model's action stream. No view state
                    // changes here.
                    action.onNext(ToggleFollowEvent)
                }, itemView.messageLayout to {

                    CheckUserBlockMessageStatus(currentModel().userId)
                        .request(false)
                        .subscribe {
                            // Both flags are compared as the string "1". The user is blocked only
                            // when messaging is closed and the other user has not liked them. For
                            // example, blockmessage_is_open "1" with being_liked "0" shows the
                            // dialog, and being_liked "1" goes on to the chat check.
                            if (it.blockmessage_is_open == "1" && it.being_liked != "1") {
                                itemView.context.dialogP(
                                    R.string.cannot_proceed,
                                    R.string.this_user_blocked_receiving_messages.string
                                ).subscribe().addTo(viewHolder.disposables)
                            } else {
                                // Launched in the fragment's view lifecycle scope, so the work is
                                // cancelled when the fragment's view is destroyed.
                                fragment.viewLifecycleOwner.lifecycleScope.launch {
                                    // The lambda reports whether the current user is certified and
                                    // the two users like each other.
                                    val order = MessageManager.checkPermission(currentModel().userId) {
                                        UserService.isCertified() && currentModel().isLikeEachOther
                                    }
                                    Timber.e("permission  $order")
                                    // When chat is allowed, a statistics upload with type "3" is
                                    // sent. Its errors are caught so a failure does not affect
                                    // opening the chat.
                                    if (order.canChat) {
                                        // "3": message statistics type
                                        UploadRecommendStatistics(currentModel().userId, "3").request()
                                            .catchError()
                                            .subscribe().addTo(viewHolder.disposables)

                                        // Opens the private conversation using the model's id and
                                        // name as they are at this moment.
                                        IMUtil.startPrivate(
                                            itemView.context,
                                            currentModel().userId,
                                            currentModel().username,
                                        )
                                    } else {
                                        // 5: hot user message entry
                                        order.permission?.show(itemView.context, 5, currentModel().userId, viewHolder.disposables)
                                    }
                                }
                            }
                        }.addTo(viewHolder.disposables)
                })
            }
        }
    }

}
