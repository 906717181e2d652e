/*
 * Binds one user row. Each add pairs a selector on the model with a handler that writes one view,
 * and the subscriptions are held in viewHolder.disposables. The unlock flag drives three things at
 * once: avatar blur, name blur and which screen a click opens.
 */
package com.ixbeno.items.common

import android.graphics.BlurMaskFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.dialog.UnlockVisitorDialog
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.SmallRadiusBlur
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import io.reactivex.functions.Consumer

class ItemSimpleUserView : IDefaultView<ItemSimpleUserViewModel> {

    override val layoutId: Int = R.layout.item_simple_user

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemSimpleUserViewModel, pos: Int) {
        viewModel.toBind(viewHolder.disposables) {
            add({ remark }) {
                viewHolder.itemView.findViewById<TextView>(ViewIds.remark).text = this
            }
            // Locked users get a blurred avatar and name and open the unlock dialog instead of the profile
            add({ isUnLock }, Consumer<Boolean> { unlocked ->
                val user = viewModel.currentModel()
                // The avatar load falls back to the default photo on error and rounds 4dp corners.
                // The blur transform is added only for locked users, before into() starts the
                // load.
                GlideBuilder(viewHolder.itemView.findViewById<ImageView>(ViewIds.avatar), user.avatar).apply { setErrorRes(R.mipmap.ic_default_photo_light); setRoundedCornerRadiusDp(ResourceUtils.dpToPx(4)) }.also {
                    if (!unlocked) it.addTransform(SmallRadiusBlur())
                }.into()
                val usernameTv = viewHolder.itemView.findViewById<TextView>(ViewIds.username)
                usernameTv.text = "  ${user.username}  "
                // Clears any listener left from an earlier bind of this reused holder. Each branch
                // below then sets exactly one listener.
                viewHolder.itemView.setOnClickListener(null)
                if (!unlocked) {
                    // BlurMaskFilter is not drawn under hardware acceleration, so the text view is
                    // switched to a software layer first.
                    usernameTv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The blur radius scales with the font size, e.g. 16px text gives a 5px
                    // radius.
                    val radius: Float = usernameTv.textSize / 3.2F
                    val filter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
                    usernameTv.paint.maskFilter = filter
                    viewHolder.itemView.setOnClickListener {
                        // The user is read again from viewModel.currentModel() at click time, not captured
                        // when bound.
                        UnlockVisitorDialog(viewHolder.itemView.context, viewModel.currentModel().id).show()
                    }
                } else {
                    // The mask is cleared explicitly because the TextView may come from a locked
                    // row that left its blur on the paint.
                    usernameTv.paint.maskFilter = null
                    viewHolder.itemView.setOnClickListener {
                        UserProfileActivity.launcher.start(viewHolder.itemView.context, viewModel.currentModel().id)
                    }
                }
            })
            add({ baseInfo }) {
                // removeSuffix drops one trailing "/ " only, e.g. "25 / 170cm / " becomes "  25 /
                // 170cm".
                viewHolder.itemView.findViewById<TextView>(ViewIds.baseInfo).text = "  ${removeSuffix("/ ")}"
            }
            add({ isVip }) {
                // Uses GONE rather than INVISIBLE, so the badge takes no space when hidden.
                viewHolder.itemView.findViewById<ImageView>(ViewIds.isVip).visibility = if (this) View.VISIBLE else View.GONE
            }
            add({ verifyType }) {
                // BEAUTY and INCOME share one badge image and NONE hides it. Any other value
                // leaves the icon's visibility and image as they were.
                when (this) {
                    VerifyType.BEAUTY, VerifyType.INCOME -> {
                        viewHolder.itemView.findViewById<ImageView>(ViewIds.verifyIcon).visibility = View.VISIBLE
                        viewHolder.itemView.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_hot_user_beauty_verify)
                    }
                    VerifyType.NONE -> {
                        viewHolder.itemView.findViewById<ImageView>(ViewIds.verifyIcon).visibility = View.GONE
                    }
                    else -> {}
                }
            }
        }
    }

}
