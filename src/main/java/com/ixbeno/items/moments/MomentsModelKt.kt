/*
 * Extension functions that map Moments and MomentsComment server responses into list item models.
 * toRecyclerModel picks the row type. toItemMomentsModel builds the summary line and converts each
 * final comment with toCommentModel, passing in the moment's user_id. isSameMoment compares items
 * by id only.
 */
package com.ixbeno.items.moments

import android.text.TextUtils
import com.ixbeno.UserService
import com.ixbeno.content.response.Moments
import com.ixbeno.content.response.MomentsComment
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.ChatType
import com.ixbeno.utils.extensions.addPrefix
import com.ixbeno.utils.extensions.formatDistance

/**
 * Builds the summary text as sex, then net_assets or age, then distance, with " / " between parts.
 * For example, age 25 with a distance gives "<sex> / 25 / <distance>".
 */
fun Moments.toItemMomentsModel(): ItemMomentsModel {
    val stringBuffer = StringBuffer()
    stringBuffer.append(Translator.translateSex(this.sex))
    // For user_type "d", net_assets is shown in place of age. It is skipped when it is empty or
    // just a single apostrophe.
    if (this.user_type == "d") {
        if (!TextUtils.isEmpty(this.net_assets) && this.net_assets != "'") {
            stringBuffer.append(" / ")
            stringBuffer.append(this.net_assets)
        }
    } else {
        val age = this.age()
        // Ages of 0 or below, and 120 or above, are left out of the summary.
        if (age in 1..119) {
            stringBuffer.append(" / ")
            stringBuffer.append(age)
        }
    }

    // Distance is only shown when the current user has a location and the moment is not nearby-only
    if (!TextUtils.isEmpty(UserService.user?.latitude) &&
        this.moment_type != "1" &&
        this.nearby != "999999999" &&
        this.nearby != "") {
        stringBuffer.append(" / ").append(this.nearby?.formatDistance())
    }


    // Arguments are positional, so their order must match the ItemMomentsModel constructor.
    // create_time!! throws if the time is null. Counts that are missing or not numbers become 0.
    // moment_type "1" or "2" gets an empty business name.
    return ItemMomentsModel(this.moment_id,
            this.user_id,
            this.avatar,
            ChatType.isD(this.user_type),
            this.realname,
            this.isVip,
            this.is_verify == "2",
            stringBuffer.toString(),
            this.content_text,
            this.content_images.map { it.image_url},
                "",
            this.create_time!!,
            this.final_comments.map { it.toCommentModel(this.user_id) },
            this.comments_count?.toIntOrNull() ?: 0,
            this.is_liked == "1",
            this.like_count?.toIntOrNull() ?: 0,
            this.is_vip == "1",
            true,
            true,
            this.is_top == "1",
            if (this.moment_type == "1" || this.moment_type == "2") "" else this.business_name ?: "",
            !this.video_url.isNullOrEmpty(),
            this.video_url ?: "",
            this.can_view_secret_info == "1",
            false,
            "",
            this.is_recommend == "1",
            this.topic_id,
            this.topic_title.addPrefix("#")
    )
}

fun Moments.toRecyclerModel(): com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel> {
    // moment_type "6" becomes an ad row, and ad_extra!! throws if it is null. Every other type
    // becomes a normal moment row.
    return if (this.moment_type == "6") ItemMomentsViewModel(ItemAdMomentsModel(this.avatar,this.realname,this.content_text,this.ad_extra!!,this.content_images.map { it.image_url })) else ItemMomentsViewModel(this.toItemMomentsModel())
}

/**
 * Only ids are compared, so two versions of the same moment with different likes or comments still
 * match.
 */
fun ItemMomentsModel.isSameMoment(other: ItemMomentsModel): Boolean {
    return this.id == other.id
}

/**
 * writeId is the author of the moment. The last flag is true when that author wrote this comment.
 */
fun MomentsComment.toCommentModel(writeId: String): ItemMomentsCommentModel {
    return ItemMomentsCommentModel(this.comment_id,
            this.begins_user_id,
            this.begins_user_name,
            this.begins_user_avatar,
            this.begins_user_is_anonymous == "1",
            this.comment_content,
            this.to_user_id,
            this.to_user_name ?: "",
            this.create_time,
            this.writer_is_anonymous == "1",
            writeId == this.begins_user_id)
}
