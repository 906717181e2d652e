/*
 * Binds one list row that shows two pushed users side by side: names, info lines, rounded avatars,
 * VIP and verification badges, plus a title hint and per-user counters chosen by the row's type
 * code. bind first subscribes view-model properties through toBind, each add pairing a property
 * read with a block that writes one widget, then wires clicks through toEventBind; both register
 * on the holder's disposables. The type value is routed to one of three private helpers or to
 * bindCounters with its own title; each helper sets the visibility of the contact icons, count
 * labels and nearby labels it touches. Counts and contact codes arrive as strings on pushUsers and
 * are parsed leniently, so non-numeric text acts as zero. contactIcons maps a contact code to its
 * icon by array position.
 */
package com.ixbeno.items.find.push

import android.view.View
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.recommend.RecommendActivity
import com.ixbeno.utils.extensions.GlideBuilder
import kotlinx.android.synthetic.main.item_user_push.view.*
import org.jetbrains.anko.startActivity

/**
 * Holds no per-row fields, only the shared contactIcons table, so one instance can bind every
 * holder that uses this layout.
 */
class ItemUserPushView : IDefaultView<ItemUserPushViewModel> {
    override val layoutId: Int
        get() = R.layout.item_user_push

    /**
     * Every subscription is tied to viewHolder.disposables, so whatever clears that container on
     * recycle also stops the updates and click handlers for the previous row.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemUserPushViewModel, position: Int) {
        val itemView = viewHolder.itemView


        viewModel.toBind(viewHolder.disposables) {
            add({ username1 }, {
                itemView.user_name_01.text = this
            })

            add({ username2 }, {
                itemView.user_name_02.text = this
            })

            add({ baseInfo1 }, {
                // Strips one trailing separator left by the joined info string, e.g. "25 / 170cm /
                // " becomes "25 / 170cm"; text without that suffix is shown unchanged.
                itemView.user_info01.text = this.removeSuffix(" / ")
            })

            add({ baseInfo2 }, {
                itemView.user_info02.text = this.removeSuffix(" / ")
            })

            add({ avatar1 }, {
                GlideBuilder(itemView.avatar1, this).apply {
                    setErrorRes(R.mipmap.imgdefault_sudy_recommendlist)
                    setPlaceholderRes(R.mipmap.imgdefault_sudy_recommendlist)
                    // The same default image serves as placeholder and error image, and the corner
                    // radius is 2dp converted to pixels for the device density.
                    setRoundedCornerRadius(2.dpToPx().toInt())
                }.into()
            })

            add({ avatar2 }, {
                GlideBuilder(itemView.avatar2, this).apply {
                    setErrorRes(R.mipmap.imgdefault_sudy_recommendlist)
                    setPlaceholderRes(R.mipmap.imgdefault_sudy_recommendlist)
                    setRoundedCornerRadius(2.dpToPx().toInt())
                }.into()
            })

            // The take(1) filter means only the first type value reaches this block, so the title
            // and counters are laid out once per bind; a code outside 1–7 matches no branch and
            // leaves the title and counters untouched.
            add({ type }, {
                when (this) {
                    "1" -> {
                        itemView.title_hint.text = getString(R.string.start_chatting_immediately)
                        bindPhotoStatus(itemView, viewModel)
                    }
                    "2", "7" -> {
                        bindChatHint(itemView, viewModel)
                    }
                    "3", "5" -> {
                        bindNewbieHint(itemView, viewModel)
                    }
                    "4", "6" -> {
                        itemView.title_hint.text = getString(R.string.check_out_who_are_well_liked)
                        bindCounters(itemView, viewModel)
                    }
                }
            }, filter = { take(1) })

            add({ isVip1 }, {
                itemView.vip1.visibility = if (this) View.VISIBLE else View.GONE
            })

            add({ isVerify1 }, {
                itemView.verify1.visibility = if (this) View.VISIBLE else View.GONE
                // The badge image is set on every emission, including when the badge is hidden.
                itemView.verify1.setImageResource(R.mipmap.ic_beauty_list)
            })

            add({ isVip2 }, {
                itemView.vip2.visibility = if (this) View.VISIBLE else View.GONE
            })

            add({ isVerify2 }, {
                itemView.verify2.visibility = if (this) View.VISIBLE else View.GONE
                itemView.verify2.setImageResource(R.mipmap.ic_beauty_list)
            })
        }

        viewModel.toEventBind(viewHolder.disposables) {
            addAction({ clicks() },
                    itemView to {
                        // Tapping anywhere else on the row opens the recommendation list and
                        // passes the row's type string under the "data" extra.
                        itemView.context.startActivity<RecommendActivity>("data" to viewModel.pushUsers.type)
                    },
                    itemView.user_layout_1 to {
                        // Each user half opens that user's profile, so user_layout_1 uses userId1
                        // and user_layout_2 uses userId2.
                        UserProfileActivity.launcher.start(itemView.context, viewModel.pushUsers.userId1)
                    },
                    itemView.user_layout_2 to {
                        UserProfileActivity.launcher.start(itemView.context, viewModel.pushUsers.userId2)
                    })
        }


    }

    //2,7
    private fun bindChatHint(itemView: View, viewModel: ItemUserPushViewModel) {
        // Types 2 and 7 differ from 4 and 6 only in this title; the counter layout is shared
        // through bindCounters.
        itemView.title_hint.text = ResourceUtils.getString(R.string.wanna_view_more_photos)

        bindCounters(itemView, viewModel)
    }


    //3,5
    private fun bindNewbieHint(itemView: View, viewModel: ItemUserPushViewModel) {
        // Newbie rows replace every counter and contact icon with the nearby labels, so all of
        // those are hidden before nearby1 and nearby2 are shown.
        itemView.title_hint.text = ResourceUtils.getString(R.string.your_nearest_newbie)

        itemView.iv_contact_01.visibility = View.GONE
        itemView.iv_contact_02.visibility = View.GONE

        itemView.tv_count_image_01.visibility = View.GONE
        itemView.tv_count_image_02.visibility = View.GONE
        itemView.tv_count_video_01.visibility = View.GONE
        itemView.tv_count_video_02.visibility = View.GONE
        itemView.tv_count_private_image_01.visibility = View.GONE
        itemView.tv_count_private_image_02.visibility = View.GONE

        itemView.tv_nearby1.visibility = View.VISIBLE
        itemView.tv_nearby2.visibility = View.VISIBLE
        itemView.tv_nearby1.text = viewModel.pushUsers.nearby1
        itemView.tv_nearby2.text = viewModel.pushUsers.nearby2
    }

    /**
     * Shows image and video counts for both users independently, each only when positive, and
     * hides contact icons, nearby labels and private-image counts.
     */
    private fun bindCounters(itemView: View, viewModel: ItemUserPushViewModel) {

        itemView.iv_contact_01.visibility = View.GONE
        itemView.iv_contact_02.visibility = View.GONE

        itemView.tv_nearby1.visibility = View.GONE
        itemView.tv_nearby2.visibility = View.GONE

        // The elvis binds tighter than the comparison, so this reads (parsed ?: 0) > 0: "abc", ""
        // and "0" all hide the label.
        if (viewModel.pushUsers.imageCount1.toIntOrNull() ?: 0 > 0) {
            itemView.tv_count_image_01.visibility = View.VISIBLE
            // toInt cannot fail here because toIntOrNull already parsed the same string; the round
            // trip normalises text, so "03" is displayed as "3".
            itemView.tv_count_image_01.text = viewModel.pushUsers.imageCount1.toInt().toString()
        } else {
            itemView.tv_count_image_01.visibility = View.GONE
        }

        if (viewModel.pushUsers.imageCount2.toIntOrNull() ?: 0 > 0) {
            itemView.tv_count_image_02.visibility = View.VISIBLE
            itemView.tv_count_image_02.text = viewModel.pushUsers.imageCount2.toInt().toString()
        } else {
            itemView.tv_count_image_02.visibility = View.GONE
        }

        if (viewModel.pushUsers.videoCount1.toIntOrNull() ?: 0 > 0) {
            itemView.tv_count_video_01.visibility = View.VISIBLE
            itemView.tv_count_video_01.text = viewModel.pushUsers.videoCount1.toInt().toString()
        } else {
            itemView.tv_count_video_01.visibility = View.GONE
        }

        if (viewModel.pushUsers.videoCount2.toIntOrNull() ?: 0 > 0) {
            itemView.tv_count_video_02.visibility = View.VISIBLE
            itemView.tv_count_video_02.text = viewModel.pushUsers.videoCount2.toInt().toString()
        } else {
            itemView.tv_count_video_02.visibility = View.GONE
        }

        // Private-image counters stay hidden in every path of this helper.
        itemView.tv_count_private_image_01.visibility = View.GONE
        itemView.tv_count_private_image_02.visibility = View.GONE
    }

    //1
    private fun bindPhotoStatus(itemView: View, viewModel: ItemUserPushViewModel) {

        // Type 1 shows contact icons, and everything else is hidden first so the branches below
        // only need to turn one counter back on.
        itemView.iv_contact_01.visibility = View.VISIBLE
        itemView.iv_contact_02.visibility = View.VISIBLE

        itemView.tv_count_image_01.visibility = View.GONE
        itemView.tv_count_image_02.visibility = View.GONE
        itemView.tv_count_video_01.visibility = View.GONE
        itemView.tv_count_video_02.visibility = View.GONE
        itemView.tv_count_private_image_01.visibility = View.GONE
        itemView.tv_count_private_image_02.visibility = View.GONE
        itemView.tv_nearby1.visibility = View.GONE
        itemView.tv_nearby2.visibility = View.GONE

        //设置联系方式图标
        itemView.iv_contact_01.setImageResource(contactIcons[viewModel.pushUsers.contact1.toIntOrNull() ?: 0])
        // A non-numeric contact code falls back to index 0, the first entry of contactIcons.
        itemView.iv_contact_02.setImageResource(contactIcons[viewModel.pushUsers.contact2.toIntOrNull() ?: 0])

        //设置显示图片数量
        if (viewModel.pushUsers.imageCount1.toIntOrNull() ?: 0 > 0) {
            // For the first user, a positive image count wins and the video and private counters
            // stay hidden.
            itemView.tv_count_image_01.visibility = View.VISIBLE
            itemView.tv_count_image_01.text = viewModel.pushUsers.imageCount1.toInt().toString()

            itemView.tv_count_video_01.visibility = View.GONE
            itemView.tv_count_private_image_01.visibility = View.GONE
        } else {
            // With no images, the first user falls back to showing a positive video count; with
            // neither, all three counters are hidden.
            itemView.tv_count_image_01.visibility = View.GONE
            if (viewModel.pushUsers.videoCount1.toIntOrNull() ?: 0 > 0) {
                itemView.tv_count_video_01.visibility = View.VISIBLE
                itemView.tv_count_video_01.text = viewModel.pushUsers.videoCount1.toInt().toString()

                itemView.tv_count_private_image_01.visibility = View.GONE
            } else {
                itemView.tv_count_video_01.visibility = View.GONE

                itemView.tv_count_private_image_01.visibility = View.GONE
            }
        }

        // For the second user, only the image count is checked; the video counter keeps the hidden
        // state set at the top of this method.
        if (viewModel.pushUsers.imageCount2.toIntOrNull() ?: 0 > 0) {
            itemView.tv_count_image_02.visibility = View.VISIBLE
            itemView.tv_count_image_02.text = viewModel.pushUsers.imageCount2.toInt().toString()

            itemView.tv_count_video_02.visibility = View.GONE
            itemView.tv_count_private_image_02.visibility = View.GONE
        } else {
            itemView.tv_count_image_02.visibility = View.GONE
            itemView.tv_count_private_image_02.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Array position is the contact code, so entries must stay in this order for codes parsed
         * by bindPhotoStatus to select the right icon.
         */
        val contactIcons = intArrayOf(
                R.mipmap.ic_push_contact_phone,
                R.mipmap.ic_push_contact_email,
                R.mipmap.ic_push_contact_instagram,
                R.mipmap.ic_push_contact_kik,
                R.mipmap.ic_push_contact_snapchat,
                R.mipmap.ic_push_contact_skype,
                R.mipmap.ic_push_contact_wechat,
                R.mipmap.ic_push_contact_qq)
    }
}
