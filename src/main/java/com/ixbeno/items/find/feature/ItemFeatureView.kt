/*
 * Binds one feature row and handles taps on it. Each model field is watched through toBind, and
 * the bindings are tied to the holder's disposables. The username fills the title, and the avatar
 * loads as a 30dp circular image. On the signed-in user's own row, isFeatured sets both the title
 * and the image. Tapping another user's row opens that user's profile, while tapping the own row
 * opens FeatureActivity.
 */
package com.ixbeno.items.find.feature

import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.feature.FeatureActivity
import com.ixbeno.utils.extensions.GlideBuilder
import org.jetbrains.anko.startActivity

class ItemFeatureView : IDefaultView<ItemFeatureViewModel> {

    override val layoutId: Int get() = R.layout.item_feature_user

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemFeatureViewModel, position: Int) {

        val view = viewHolder.itemView

        viewModel.toBind(viewHolder.disposables) {

            // bind title
            add({ username }, {
                view.findViewById<TextView>(ViewIds.title).text = this
            })

            // bind avatar
            add({ avatar }, {
                // The own row skips the avatar here because the isFeatured binding draws its
                // image, either the account's avatar or a join icon.
                if (UserService.user?.user_id != viewModel.currentModel().userId) {
                    GlideBuilder(view.findViewById(ViewIds.avatar), this).apply {
                        setErrorRes(R.mipmap.ic_default_photo_circle)
                        ResourceUtils.dpToPx(30).toInt().let { px -> setResize(px, px) }
                        enableCircleCrop()
                    }.into()
                }
            })

            // the signed-in user's own entry shows whether they are featured
            add({ isFeatured }, {
                // This binding does nothing on other users' rows. On the own row it is registered
                // after the username binding, so its featuring or get-featured text replaces the
                // username in the title.
                if (UserService.user?.user_id == viewModel.currentModel().userId) {
                    if (this) {
                        // When the user is featured, the image comes from UserService's avatar
                        // instead of the row model, and no error image is set.
                        GlideBuilder(view.findViewById(ViewIds.avatar), UserService.user?.avatar).apply {
                            ResourceUtils.dpToPx(30).toInt().let { px -> setResize(px, px) }
                            enableCircleCrop()
                        }.into()
                        view.findViewById<TextView>(ViewIds.title).setText(R.string.featuring)

                    } else {
                        view.findViewById<ImageView>(ViewIds.avatar).setImageResource(R.mipmap.ic_feature_join)
                        view.findViewById<TextView>(ViewIds.title).setText(R.string.get_featured)
                    }
                }
            })

        }

        view.setOnClickListener {
            if (UserService.user?.user_id != viewModel.currentModel().userId) {
                UserProfileActivity.launcher.start(view.context, viewModel.currentModel().userId)
            } else {
                view.context.startActivity<FeatureActivity>()
            }
        }

    }

}
