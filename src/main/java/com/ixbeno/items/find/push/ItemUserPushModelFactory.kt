/*
 * Turns the first two entries of a PushUser array into one ItemUserPushModel, formatting an info
 * line, the distance and three flags for each user; entries past index 1 are ignored.
 */
package com.ixbeno.items.find.push

import com.ixbeno.content.response.PushUser
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.formatDistance

/**
 * Needs at least two users: an empty array makes first() throw NoSuchElementException, and a
 * one-element array makes users[1] throw ArrayIndexOutOfBoundsException.
 */
fun Array<PushUser>.createModel(type: String): ItemUserPushModel {
    val users = this
    val first = users.first()
    // Daddy users show age and net assets, others show age and only the first character of the
    // translated sex, e.g. an age of 25 gives "25 / " followed by that one character.
    val baseInfo1 = if (first.isDaddy) {
        "${first.age()} / ${first.getNet_assets()}"
    } else {
        "${first.age()} / ${Translator.translateSex(first.getSex()).take(1)}"
    }
    val baseInfo2 = if (users[1].isDaddy) {
        "${users[1].age()} / ${users[1].getNet_assets()}"
    } else {
        "${users[1].age()} / ${Translator.translateSex(users[1].getSex()).take(1)}"
    }
    // The flags compare raw codes: vip only for "1", verified only for "2", daddy only when
    // getType() is "d". The daddy flag comes from getType(), whereas the info lines above choose
    // their format from isDaddy.
    return ItemUserPushModel(
        type,
        first.getUser_id(),
        first.getRealname(),
        first.getAvatar(),
        baseInfo1,
        first.getContact_info_type(),
        first.getImages_count(),
        first.getVideo_count(),
        first.getAudio_count(),
        formatDistance(first.getNearby()),
        first.is_vip() == "1",
        first.is_verify() == "2",
        first.getType() == "d",
        users[1].getUser_id(),
        users[1].getRealname(),
        users[1].getAvatar(),
        baseInfo2,
        users[1].getContact_info_type(),
        users[1].getImages_count(),
        users[1].getVideo_count(),
        users[1].getAudio_count(),
        formatDistance(users[1].getNearby()),
        users[1].is_vip() == "1",
        users[1].is_verify() == "2",
        users[1].getType() == "d"
    )
}
