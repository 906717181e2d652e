/*
 * Binds a MomentsCommentViewModel to the comment row layout. Each add pairs a selector over the
 * model with an action that writes the selected value into one view, registered against the
 * holder's disposables. Tapping the avatar passes the current model to
 * ItemMomentsView.clickCommentAvatar.
 */
package com.ixbeno.items.moments

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.formatNearbyTime

class ItemMomentsCommentView : IDefaultView<MomentsCommentViewModel> {
    override val layoutId: Int get() {
        return R.layout.item_social_moments_comment
    }
    override fun bind(viewHolder: ItemViewHolder, viewModel: MomentsCommentViewModel, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ avatar }) {
                // Loads the avatar circle-cropped, with a fallback image on error and 48 dp,
                // converted to pixels, given to the placeholder setter.
                GlideBuilder(itemView.findViewById(ViewIds.avatar), this).apply {
                    setErrorRes(R.mipmap.ic_default_photo_circle)
                    setPlaceholderResDp(ResourceUtils.dpToPx(48))
                    enableCircleCrop()
                }.into()
            }
            add({
                // A pending comment gets the _write_ string in parentheses only if it is hot or by
                // the author; pending but neither hot nor author shows the plain name.
                val username = if (isPending && (isHot || isAuthor)) {
                    "${this.username}(${ResourceUtils.getString(R.string._write_)})"
                } else {
                    this.username
                }

                username
            }) {
                itemView.findViewById<TextView>(ViewIds.username).text = this
            }
            add({
                content
            }) {
                val sBuilder = SpannableStringBuilder()
                // A reply prefix appears only when toUserId is neither "0" nor empty and
                // toUserName is non-empty; these fields are read from currentModel, not from the
                // selected content.
                if (viewModel.currentModel().toUserId != "0" && viewModel.currentModel().toUserId.isNotEmpty() && viewModel.currentModel().toUserName.isNotEmpty()) {
                    val span = SpannableString("@${viewModel.currentModel().toUserName}")
                    // The span covers the "@" plus the name, hence length + 1; for "Ann" it colors
                    // 4 characters.
                    span.setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)),
                        0, viewModel.currentModel().toUserName.length + 1, 0
                    )
                    sBuilder.append(span).append(" ")
                }
                sBuilder.append(this)
                itemView.findViewById<TextView>(ViewIds.content).text = sBuilder
            }
            add({
                time
            }) {
                itemView.findViewById<TextView>(ViewIds.time).text = this.formatNearbyTime()
            }
            // The listener reads currentModel at tap time, so it uses whichever model the view
            // model holds then.
            itemView.findViewById<ImageView>(ViewIds.avatar).setOnClickListener {
                ItemMomentsView.clickCommentAvatar(
                    itemView.context,
                    viewModel.currentModel()
                )
            }

        }
    }

}
