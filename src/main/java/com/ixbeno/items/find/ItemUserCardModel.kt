/*
 * Flattens a UserInfo into display-ready values for a user card, computed once at construction.
 * Simple fields are copied or normalized in their initializers. init builds infoLine,
 * verifyIconRes and onlineInfo. It replaces a hidden city or net-asset value with the localized
 * no-disclosure string.
 */
package com.ixbeno.items.find

import com.adgvcxz.IModel
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.UserInfo
import com.ixbeno.utils.extensions.formatDistance
import com.ixbeno.utils.extensions.formatNearbyTime
import com.ixbeno.utils.extensions.isUndisclosed

class ItemUserCardModel(model: UserInfo): IModel {

    val userId = model.user_id
    val avatar = model.avatar
    val realname = model.realname
    val isVip = model.is_vip == "1"
    /**
     * Counts that are not numeric become 0; for example "abc" gives 0.
     */
    val imageCount = model.images_count.toIntOrNull() ?: 0
    val videoCount = model.video_count.toIntOrNull() ?: 0
    val audioCount = model.audio_count.toIntOrNull() ?: 0
    /**
     * Non-empty greeting_words win; otherwise signature is used, or "" when signature is null.
     */
    val greetingWords = if (model.greeting_words.isNotEmpty()) model.greeting_words else model.signature ?: ""
    val contactInfoType = if (model.type == "b") model.contact_info_type else ""
    val infoLine: String
    val verifyIconRes: Int?
    val onlineInfo: String

    init {
        val lastLoginTime = if (model.last_login_time == null) ((System.currentTimeMillis() / 1000) - (60 * 60 * 24)).toString() else model.last_login_time

        var city = model.city()
        // An empty city or either literal hidden marker is shown as the localized no-disclosure
        // text.
        if (city.isEmpty() || city == "保密" || city == "No Disclosure") {
            city = ResourceUtils.getString(R.string.no_disclosure)
        }
        // Type "d" adds net assets in the middle, for example "25 / <assets> / <city>"; other
        // types give "25 / <city>".
        if (model.type == "d") {
            infoLine = "${model.age()} / ${if (model.net_assets.isUndisclosed()) ResourceUtils.getString(R.string.no_disclosure) else model.net_assets} / $city"
        } else {
            infoLine = "${model.age()} / $city"
        }

        verifyIconRes = if (model.is_verify == "2") R.mipmap.ic_beauty_list  else null

        // A null last_login_time yields an empty time string.
        val time = model.last_login_time?.formatNearbyTime() ?: ""
        // these nearby values carry no usable distance
        onlineInfo = if ("999999999.000" == model.nearby || "999999999" == model.nearby) {
            // With no usable distance only the time is shown; otherwise the result looks like
            // "<distance> | <time>".
            time
        } else {
            "${model.nearby.formatDistance()} | $time"
        }
    }
}
