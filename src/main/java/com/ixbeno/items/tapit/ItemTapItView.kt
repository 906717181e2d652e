/*
 * Binds one swipe card in a recycler list to its store. Each view (name, badges, base info, drag
 * indicators, cover counter) is tied to one state field through toBind, and is updated from that
 * field's value. Taps on the image strip send a ChangeCover action back into the store's action
 * stream. The avatar, super-like banner and super-like button open a profile, a dialog or the send
 * screen, but each first checks the ItemClickGate and does nothing while its intercept flag is
 * set.
 */
package com.ixbeno.items.tapit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.dialog.showSuperLikeDialog
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.superlike.SendSuperLikeActivity
import com.ixbeno.ui.tapit.ItemClickGate
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.ProfileLike
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale
import com.ixbeno.utils.extensions.app
import com.ixbeno.widgets.TapitImagesScrollView

/**
 * By default each view gets its own gate; passing one gate to several views lets a single
 * intercept flag block clicks on all of them.
 */
class ItemTapItView(private val itemClick: ItemClickGate = ItemClickGate()) : IDefaultView<ItemTapItStore> {
    private val layoutResId = R.layout.item_tapit_card

    override val layoutId: Int get() {
        return layoutResId
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemTapItStore, i: Int) {
        val itemView = viewHolder.itemView

        // The image list is read once per bind, and the cover counter below uses this captured
        // list's size.
        val images: List<String> = viewModel.currentModel().images
        itemView.findViewById<TapitImagesScrollView>(ViewIds.imagesScrollView).setImages(images)
        itemView.findViewById<TapitImagesScrollView>(ViewIds.imagesScrollView).setTap {
            // The card id is read from the store when the tap happens, not at bind time, and is
            // sent with the tapped index.
            viewModel.action.onNext(ChangeCover(viewModel.currentModel().id, it))
        }
        // The subscriptions are added to the holder's disposables, so they share that holder's
        // lifetime.
        viewModel.toBind(viewHolder.disposables) {
            add(ItemTapItState::username, {
                itemView.findViewById<TextView>(ViewIds.userName).text = this
            })
            add(ItemTapItState::isSuperLike, {
                itemView.findViewById<TextView>(ViewIds.superLikeContent).visibility = if (this) View.VISIBLE else View.GONE
            })
            add(ItemTapItState::cover, {
                val builder = GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), this)
                builder.setErrorRes(R.mipmap.ic_default_sudy_light_big)
                builder.setRoundedCornerRadius(ResourceUtils.dpToPx(8).toInt())
                builder.setScale(Scale.FILL)
                builder.into()
            })
            add(ItemTapItState::sex, {
                // Only the value "1" picks the "he" string; every other value picks the "she"
                // string.
                itemView.findViewById<TextView>(ViewIds.superLikeContent).text =
                    ResourceUtils.getString(if (this == "1") R.string.he_super_like_you else R.string.she_super_like_you)
            })
            // Base info is a comma-separated pair: the first part is shown as is, the second as quoted greeting words
            add({ baseInfo.split(",") }, {
                // baseInfo must contain at least one comma because this[1] is read; any text after
                // a second comma is ignored.
                itemView.findViewById<TextView>(ViewIds.baseInfo).text = this[0]
                itemView.findViewById<TextView>(ViewIds.greetingWords).text = if (this[1].isNotEmpty()) "\"${this[1]}\"" else ""
                itemView.findViewById<TextView>(ViewIds.greetingWords).visibility = if (this[1].isNotEmpty()) View.VISIBLE else View.GONE
            })
            add(ItemTapItState::isVip, {
                itemView.findViewById<ImageView>(ViewIds.isVip).visibility = if (this) View.VISIBLE else View.GONE
            })
            add(ItemTapItState::verifyType, {
                // BEAUTY and INCOME show the same icon; any other type leaves the icon's
                // visibility and image as they were.
                when (this) {
                    VerifyType.NONE -> itemView.findViewById<ImageView>(ViewIds.verifyIcon).visibility = View.GONE
                    VerifyType.BEAUTY, VerifyType.INCOME -> {
                        itemView.findViewById<ImageView>(ViewIds.verifyIcon).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_hot_user_beauty_verify)
                    }
                    else -> { }
                }
            })

            // Fade in the indicator for the drag direction; a zero width yields NaN, which is reset
            add(ItemTapItState::distance, {
                if (this == 0) {
                    itemView.findViewById<ImageView>(ViewIds.rightSwipeIcon).alpha = 0f
                    itemView.findViewById<ImageView>(ViewIds.leftSwipeIcon).alpha = 0f
                } else if (this < 0) {
                    // The math runs in Int before the division, so with width 600 and distance
                    // -200 the alpha is 300/600 = 0.5, and distance -201 also gives 301/600. Alpha
                    // reaches 1 at two thirds of the width, and longer drags give values above 1.
                    itemView.findViewById<ImageView>(ViewIds.leftSwipeIcon).alpha = (Math.abs(this) * 3 / 2).toFloat() / itemView.width
                    itemView.findViewById<ImageView>(ViewIds.rightSwipeIcon).alpha = 0f
                } else if (this > 0) {
                    itemView.findViewById<ImageView>(ViewIds.rightSwipeIcon).alpha = (Math.abs(this) * 3 / 2).toFloat() / itemView.width
                    itemView.findViewById<ImageView>(ViewIds.leftSwipeIcon).alpha = 0f
                }
                if (itemView.findViewById<ImageView>(ViewIds.rightSwipeIcon).alpha.isNaN()) {
                    itemView.findViewById<ImageView>(ViewIds.rightSwipeIcon).alpha = 0f
                }
                if (itemView.findViewById<ImageView>(ViewIds.leftSwipeIcon).alpha.isNaN()) {
                    itemView.findViewById<ImageView>(ViewIds.leftSwipeIcon).alpha = 0f
                }
            })

            add(ItemTapItState::currentCoverIndex, {
                // The stored index starts at 0, so index 2 of 5 images shows "3/5".
                itemView.findViewById<TextView>(ViewIds.imageIndex).text = "${this + 1}/${images.size}"
            })
        }

        // This model snapshot is what all three click handlers use, so their ids and avatar come
        // from the model held at bind time.
        val model = viewModel.currentModel()
        itemView.findViewById<ImageView>(ViewIds.avatar).setOnClickListener {
            if (itemClick.intercept) return@setOnClickListener
            UserProfileActivity.start(
                itemView.context,
                model.id,
                true
            )
        }
        itemView.findViewById<TextView>(ViewIds.superLikeContent).setOnClickListener {
            if (itemClick.intercept) return@setOnClickListener
            itemView.context.showSuperLikeDialog(model) {
                // The callback handed to the dialog posts ProfileLike with the card's id on the Rx
                // bus for other subscribers.
                RxBusUtils.post(ProfileLike(model.id))
            }
        }
        itemView.findViewById<ImageView>(ViewIds.superLike).setOnClickListener {
            if (itemClick.intercept) return@setOnClickListener
            // The analytics event is logged without parameters before the send screen starts, and
            // only when the gate lets the click through.
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.tapitSuperlike, null)
            SendSuperLikeActivity.start(
                itemView.context,
                model.id,
                model.avatar,
                model.sex
            )
        }
    }
}
