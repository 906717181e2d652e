/*
 * Binds a service-languages row whose root view must be a TextView. The row shows a localized
 * label, a space and then the model's languages text after translateTags, with only the translated
 * part colored. The text is built in a SpannableStringBuilder and then frozen into a
 * SpannedString.
 */
package com.ixbeno.items.profile

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.utils.extensions.translateTags

class ProfileServiceLanguagesView : IDefaultView<ProfileServiceLanguagesModel> {

    override val layoutId: Int = R.layout.item_profile_service_languages

    override fun initView(view: View, group: ViewGroup): ItemViewHolder {
        return super.initView(view, group)
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileServiceLanguagesModel, i: Int) {
        (viewHolder.itemView as TextView).apply {
            text = SpannableStringBuilder().apply {
                append(ResourceUtils.getString(R.string.service_language))
                append(" ")
                ResourceUtils.getColor(R.color.c4).let {
                    // Kotlin evaluates the arguments left to right, so the span start is the
                    // length before the append. Because append returns the builder, its new length
                    // marks the end. For example, a 9-character label plus the space gives start
                    // 10 and end 10 plus the translated length.
                    setSpan(
                        ForegroundColorSpan(it),
                        length,
                        append(viewModel.currentModel().languages.translateTags()).length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }.let { SpannedString(it) }
        }
    }
}
