package com.ixbeno.items.find.push

import com.ixbeno.content.response.PushUser
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.formatDistance

/**
 * Only the first two elements are used and the rest are ignored. An empty array throws
 * NoSuchElementException, and a single element throws IndexOutOfBoundsException.
 */
fun Array<PushUser>.createModel(type: String): ItemUserPushModel {
    val users = this
    val first = users.first()
    // For example, age 30 with a sex translated as "Male" gives "30 / M". Users with isDaddy show
    // net assets instead of sex.
    val baseInfo1 = if (first.isDaddy()) {
        "${first.age()} / ${first.net_assets ?: ""}"
    } else {
        "${first.age()} / ${Translator.translateSex(first.sex).take(1)}"
    }
    val baseInfo2 = if (users[1].isDaddy()) {
        "${users[1].age()} / ${users[1].net_assets ?: ""}"
    } else {
        "${users[1].age()} / ${Translator.translateSex(users[1].sex).take(1)}"
    }
    return ItemUserPushModel(
        type,
        first.user_id,
        first.realname,
        first.avatar,
        baseInfo1,
        first.contact_info_type,
        first.images_count,
        first.video_count,
        first.audio_count,
        first.nearby.formatDistance(),
        first.is_vip == "1",
        first.is_verify == "2",
        first.type == "d",
        users[1].user_id,
        users[1].realname,
        users[1].avatar,
        baseInfo2,
        users[1].contact_info_type,
        users[1].images_count,
        users[1].video_count,
        users[1].audio_count,
        users[1].nearby.formatDistance(),
        users[1].is_vip == "1",
        users[1].is_verify == "2",
        users[1].type == "d"
    )
}
