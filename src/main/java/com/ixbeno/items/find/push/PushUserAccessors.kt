package com.ixbeno.items.find.push

import com.ixbeno.content.response.PushUser
import com.ixbeno.utils.extensions.formatDistance as distanceText

// The pushed users' fields in the accessor forms the push rows read them by.
internal fun PushUser.getUser_id() = user_id
internal fun PushUser.getRealname() = realname
internal fun PushUser.getAvatar() = avatar
internal fun PushUser.getSex() = sex
internal fun PushUser.getNet_assets() = net_assets ?: ""
internal fun PushUser.getContact_info_type() = contact_info_type
internal fun PushUser.getImages_count() = images_count
internal fun PushUser.getVideo_count() = video_count
internal fun PushUser.getAudio_count() = audio_count
internal fun PushUser.getNearby() = nearby
internal fun PushUser.getType() = type
internal fun PushUser.is_vip() = is_vip
internal fun PushUser.is_verify() = is_verify
internal val PushUser.isDaddy get() = isDaddy()

/** A distance in metres as the rows show it ("1.23km"). */
internal fun formatDistance(metres: String) = metres.distanceText()

/** The pair a push row shows (the view model's own list of users is private to it). */
internal val ItemUserPushViewModel.pushUsers get() = currentModel()

internal val ItemUserPushModel.isVip1 get() = vip1
internal val ItemUserPushModel.isVerify1 get() = verify1
internal val ItemUserPushModel.isVip2 get() = vip2
internal val ItemUserPushModel.isVerify2 get() = verify2

/** A string resource of the app. */
internal fun getString(id: Int): String = com.torririx.base.util.ex.ResourceUtils.getString(id)
