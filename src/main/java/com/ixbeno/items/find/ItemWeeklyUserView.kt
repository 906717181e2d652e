/*
 * Binds a weekly ranking row that shows a time label and two user cards, one for the hottest user
 * and one for the richest. Each add pairs a selector on the model with a render block whose
 * receiver is the selected value, so time, hot and rich each fill only their own views. The event
 * binding maps the two avatar clicks to profile launches. Both bindings register into the holder's
 * disposables, and super.bind runs after them.
 */
package com.ixbeno.items.find

import com.jakewharton.rxbinding3.view.clicks
import androidx.core.view.isVisible
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale
import kotlinx.android.synthetic.main.item_fm_star_weekly.view.*

class ItemWeeklyUserView : IDefaultView<ItemWeeklyUserViewModel> {
    // The synthetic view properties used below come from this layout.
    override val layoutId = R.layout.item_fm_star_weekly

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemWeeklyUserViewModel, position: Int) {
        viewHolder.itemView.apply {
            viewModel.toBind(viewHolder.disposables) {
                // Inside this block, `this` is the selected time value, which is written directly
                // as the label text.
                add({ time }, {
                    item_fm_star_weekly_time.text = this
                })

                add({ hot }, {
                    // Loads the hot user's avatar cropped to a circle, falling back to the default
                    // circular photo if loading fails.
                    GlideBuilder(item_fm_star_weekly_hottest_avatar, avatar).apply {
                        enableCircleCrop()
                        setErrorRes(R.mipmap.ic_default_photo_circle)
                        setScale(Scale.FIT)
                    }.into()

                    item_fm_star_weekly_hottest_user_name.text = userName
                    item_fm_star_weekly_hottest_user_number.text = number
                    item_fm_star_weekly_hottest_user_vip.isVisible = isVip
                    // BEAUTY and INCOME show the same badge icon and NONE hides it. Any other
                    // VerifyType leaves the badge's visibility and image as they were.
                    when (verifyType) {
                        VerifyType.BEAUTY, VerifyType.INCOME -> {
                            item_fm_star_weekly_hottest_user_verify.isVisible = true
                            item_fm_star_weekly_hottest_user_verify.setImageResource(R.mipmap.ic_beauty_list)
                        }
                        VerifyType.NONE -> {
                            item_fm_star_weekly_hottest_user_verify.isVisible = false
                        }
                        else -> {
                        }
                    }
                })

                // Mirrors the hot block field for field, but reads from rich and writes to the
                // richest views.
                add({ rich }, {
                    GlideBuilder(item_fm_star_weekly_richest_avatar, avatar).apply {
                        enableCircleCrop()
                        setErrorRes(R.mipmap.ic_default_photo_circle)
                        setScale(Scale.FIT)
                    }.into()

                    item_fm_star_weekly_richest_user_name.text = userName
                    item_fm_star_weekly_richest_user_number.text = number
                    item_fm_star_weekly_richest_user_vip.isVisible = isVip

                    // Uses the same badge rule as the hottest card.
                    when (verifyType) {
                        VerifyType.BEAUTY, VerifyType.INCOME -> {
                            item_fm_star_weekly_richest_user_verify.isVisible = true
                            item_fm_star_weekly_richest_user_verify.setImageResource(R.mipmap.ic_beauty_list)
                        }
                        VerifyType.NONE -> {
                            item_fm_star_weekly_richest_user_verify.isVisible = false
                        }
                        else -> {
                        }
                    }
                })
            }
            viewModel.toEventBind(viewHolder.disposables) {
                // Both avatars open the profile of the user they show
                addAction({ clicks() },
                        item_fm_star_weekly_richest_avatar to {
                            // Reads the model when the click happens, so the id is the one
                            // currently shown rather than one captured at bind time.
                            UserProfileActivity.start(context, viewModel.currentModel().rich.userId)
                        },
                        item_fm_star_weekly_hottest_avatar to {
                            UserProfileActivity.start(context, viewModel.currentModel().hot.userId)
                        }
                )
            }
        }
        // The base bind runs only after this view's own subscriptions are registered.
        super.bind(viewHolder, viewModel, position)
    }
}
