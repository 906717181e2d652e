/*
 * Binds one user card row in a RecyclerView list. bind copies the view model's current model into
 * the row's name, avatar, info, online and greeting fields, then shows or hides the verify, VIP,
 * media-count and contact views. It also sets a click handler on the row, and the constructor's
 * type decides how much access that handler needs before it opens the profile. Rows are recycled,
 * so every optional view is set to VISIBLE or GONE on each bind and a row never keeps state from
 * its previous user.
 */
package com.ixbeno.items.find

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.UnlockFeatureDialog
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.enums.ContactIcons
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute

/**
 * type picks the click gate: 0 opens the profile freely, 1 needs VIP, 2 needs verification or VIP.
 * Any other value leaves the click doing nothing.
 */
class ItemUserInfoView(private val type: Int = 0) : IDefaultView<ItemUserCardViewModel> {
    override val layoutId = R.layout.item_sudy_user

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemUserCardViewModel, position: Int) {
        viewHolder.itemView.findViewById<TextView>(ViewIds.itemUserName).text = viewModel.currentModel().realname

        // The same default image is used while loading and on failure, so an empty or broken
        // avatar URL still fills the slot. The 2 dp corner radius is converted to pixels for the
        // current screen density.
        GlideBuilder(
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserAvatar),
            viewModel.currentModel().avatar
        ).apply {
            setErrorRes(R.mipmap.imgdefault_sudy_recommendlist)
            setPlaceholderRes(R.mipmap.imgdefault_sudy_recommendlist)
            setRoundedCornerRadius(ResourceUtils.dpToPx(2).toInt())
            into()
        }

        viewHolder.itemView.findViewById<TextView>(ViewIds.itemUserInfo).text = viewModel.currentModel().infoLine

        viewHolder.itemView.findViewById<TextView>(ViewIds.itemUserOnlineInfo).text = viewModel.currentModel().onlineInfo

        viewHolder.itemView.findViewById<TextView>(ViewIds.itemUserGreeting).text = viewModel.currentModel().greetingWords

        // A null verifyIconRes hides the icon. Otherwise the icon is shown with that drawable.
        viewModel.currentModel().verifyIconRes?.let {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserVerifyIcon).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserVerifyIcon).setImageDrawable(ResourceUtils.getDrawable(it))
        } ?: run {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserVerifyIcon).visibility = View.GONE
        }

        // The VIP icon and the VIP badge always share one visibility, both shown or both hidden.
        if (viewModel.currentModel().isVip) {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserVipIcon).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(ViewIds.vipBadge).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.itemUserVipIcon).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(ViewIds.vipBadge).visibility = View.GONE
        }

        // Each media count shows only when it is above zero. For example, imageCount 3 shows "3",
        // and imageCount 0 hides the text.
        if (viewModel.currentModel().imageCount > 0) {
            viewHolder.itemView.findViewById<TextView>(ViewIds.imageCountText).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(ViewIds.imageCountText).text = viewModel.currentModel().imageCount.toString()
        } else {
            viewHolder.itemView.findViewById<TextView>(ViewIds.imageCountText).visibility = View.GONE
        }

        if (viewModel.currentModel().videoCount > 0) {
            viewHolder.itemView.findViewById<TextView>(ViewIds.videoCountText).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(ViewIds.videoCountText).text = viewModel.currentModel().videoCount.toString()
        } else {
            viewHolder.itemView.findViewById<TextView>(ViewIds.videoCountText).visibility = View.GONE
        }

        if (viewModel.currentModel().audioCount > 0) {
            viewHolder.itemView.findViewById<TextView>(ViewIds.audioCountText).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(ViewIds.audioCountText).text = viewModel.currentModel().audioCount.toString()
        } else {
            viewHolder.itemView.findViewById<TextView>(ViewIds.audioCountText).visibility = View.GONE
        }

        // An empty contactInfoType hides the icon. Any exception from the icon lookup or
        // setImageResource is only printed, so binding of the rest of the row still completes.
        if (viewModel.currentModel().contactInfoType.isNotEmpty()) {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.contactIcon).visibility = View.VISIBLE
            try {
                viewHolder.itemView.findViewById<ImageView>(ViewIds.contactIcon).setImageResource(
                    ContactIcons.iconFor(viewModel.currentModel().contactInfoType)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.contactIcon).visibility = View.GONE
        }

        // The listener reads currentModel() when the row is tapped, not when it is bound. The cast
        // to ItemUserCardModel throws if the model is of another type.
        viewHolder.itemView.setOnClickListener {
            when (type) {
                0 -> {
                    UserProfileActivity.start(
                        it.context,
                        (viewModel.currentModel() as ItemUserCardModel).userId
                    )
                }
                1 -> {
                    // UserService.isVip is read at tap time, so a user who upgrades gets through
                    // on their next tap without the row being rebound.
                    if (UserService.isVip) {
                        UserProfileActivity.start(
                            it.context,
                            (viewModel.currentModel() as ItemUserCardModel).userId
                        )
                    } else {
                        // For a non-VIP tap, the code first calls the pay navigator with the VIP
                        // detail route and then shows the unlock dialog, in that order.
                        PayNavigator.navigate(PayRoute.VipDetail)
                        MaterialDialog(viewHolder.itemView.context).show {
                            title(R.string.unlock)
                            message(R.string.upgrade_to_premium_to_check)
                            // The upgrade button starts the VIP screen only when the row's context
                            // is an Activity. Otherwise the safe cast yields null and the tap does
                            // nothing.
                            positiveButton(R.string.upgrade) {
                                (viewHolder.itemView.context as? Activity)?.startVipActivity()
                            }
                            negativeButton(R.string.cancel)
                        }
                    }
                }
                2 -> {
                    // Either a verified account or a VIP account is enough to open the profile.
                    if (UserService.isVerified() || UserService.isVip) {
                        UserProfileActivity.start(
                            it.context,
                            (viewModel.currentModel() as ItemUserCardModel).userId
                        )
                    } else {
                        // Without verification or VIP, the unlock dialog is shown with the verify
                        // route instead.
                        UnlockFeatureDialog(it.context, true, payInfo = PayRoute.VerifyDetail2).show()
                    }
                }
            }
        }
    }
}
