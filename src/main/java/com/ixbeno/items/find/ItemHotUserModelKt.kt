package com.ixbeno.items.find

import com.ixbeno.content.response.AdModel
import com.ixbeno.content.response.RecommendUser
import com.ixbeno.items.find.push.ItemUserPushView
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.formatDistance
import com.ixbeno.utils.extensions.formatNearbyTime
import com.ixbeno.utils.extensions.isUndisclosed
import com.sudy.dating.R
import com.torririx.base.util.ex.ResourceUtils

/**
 * A hot-user card from a recommended user: "age / city" (daddies also show net assets), distance
 * and last login, the verification badge, the contact icon of a baby's contact type (-1: none),
 * the media counts, and a "likes you" tip when the user liked the viewer.
 */
fun RecommendUser.toItemHotUserModel(): ItemHotUserModel {
    val place = listOf(city, state, country).firstOrNull { it.isNotEmpty() } ?: ResourceUtils.getString(R.string.no_disclosure)
    val baseInfo = if (isDaddy() && !net_assets.isUndisclosed()) "${age()} / $net_assets / $place" else "${age()} / $place"
    val time = last_login_time.takeIf { it.toLongOrNull() != null }?.formatNearbyTime() ?: ""
    val baseInfo2 = if (nearby.startsWith("999999999")) time else listOf(nearby.formatDistance(), time).filter { it.isNotEmpty() }.joinToString(" | ")
    val verifyType = when {
        is_verify != "2" -> VerifyType.NONE
        verify_type == "daddy_income" -> VerifyType.INCOME
        else -> VerifyType.BEAUTY
    }
    val contact = if (type == "b") contact_info_type.toIntOrNull()?.let { ItemUserPushView.contactIcons.getOrNull(it) } ?: -1 else -1
    return ItemHotUserModel(
        user_id, realname, avatar, baseInfo, verifyType, is_vip == "1", contact,
        images_count.toIntOrNull() ?: 0, video_count.toIntOrNull() ?: 0, audio_count.toIntOrNull() ?: 0,
        if (is_like_me == "1") R.string.liked_you else 0,
        baseInfo2, sex_filter, is_follow == "1", online_date, is_like_me == "1", false
    )
}

// An ad's fields in the accessor forms the ad row reads them by.
internal fun AdModel.getAd_extra() = ad_extra
internal fun AdModel.getAd_image() = ad_image
internal fun AdModel.getAd_image_width() = ad_image_width
internal fun AdModel.getAd_image_height() = ad_image_height
