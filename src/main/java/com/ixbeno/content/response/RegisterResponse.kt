/*
 * Holds the server's reply to a registration as a flat set of string fields, most of them passed
 * unchanged. It extends BaseContent and implements SimpleUser, so the avatar, realname, type and
 * user_id constructor properties override members of those supertypes. The user() method converts
 * the reply into a User by copying fields across by name, so it can be called at any time after
 * construction.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field except images is a String, so flags, timestamps and coordinates arrive as text and
 * are not parsed here. user() does not pass info_update or is_certified_student to User.
 */
data class RegisterResponse(
    val age: String,
    override val avatar: String,
    val beauty_verify_is_disabled: String,
    val birthday: String,
    val birthday_timestamp: String,
    val change_beauty_verify_state: String,
    val city: String,
    val country: String,
    val education: String,
    val email: String,
    val images: List<ImageUrl>,
    val info_update: String,
    val is_certified: String,
    val is_certified_email: String,
    val is_certified_student: String,
    val is_passed_by_admin: String,
    val is_verify: String,
    val is_vip: String,
    val last_login_time: String,
    val latitude: String,
    val longitude: String,
    val message_noti_switch: String,
    val net_assets: String,
    val occupation: String,
    val olduser_is_first_login_sudynew: String,
    override val realname: String,
    val sex: String,
    val sex_filter: String,
    val signature: String,
    val state: String,
    val token: String,
    override val type: String,
    override val user_id: String,
    val verify_type: String,
    val vip_expiry_date: String,

    ) :  BaseContent(),SimpleUser {

    /**
     * Builds a User from this response.
     */
    fun user() = User(
        realname = realname,
        avatar = avatar,
        age = age,
        beauty_verify_is_disabled = beauty_verify_is_disabled,
        birthday = birthday,
        birthday_timestamp = birthday_timestamp,
        change_beauty_verify_state = change_beauty_verify_state,
        city = city,
        country = country,
        education = education,
        email = email,
        images = images.map {
            // Each ImageUrl becomes a new ImageModel with the same image_url and image_id, and map
            // keeps the original order. An empty images list gives an empty list.
            ImageModel(
                image_url = it.image_url,
                image_id = it.image_id,
            )
        },
        is_certified = is_certified,
        is_certified_email = is_certified_email,
        is_passed_by_admin = is_passed_by_admin,
        is_verify = is_verify,
        is_vip = is_vip,
        last_login_time = last_login_time,
        latitude = latitude,
        longitude = longitude,
        message_noti_switch = message_noti_switch,
        net_assets = net_assets,
        occupation = occupation,
        olduser_is_first_login_sudynew = olduser_is_first_login_sudynew,
        sex = sex,
        sex_filter = sex_filter,
        signature = signature,
        state = state,
        token = token,
        verify_type = verify_type,
        vip_expiry_date = vip_expiry_date,
        type = type,
        user_id = user_id
    )
}
