/*
 * Holds one user's profile, with nearly every value as a string and two of them nullable, and
 * supplies the properties it overrides to BaseContent and the four interfaces.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * is_deleted is the only mutable property and defaults to false, so it can be set after
 * construction; as a constructor property it also counts in equals and hashCode.
 */
data class UserInfo(

    val audio_count: String,
    val avatar: String,
    override val birthday: String,
    override val birthday_timestamp: String,
    override val city: String,
    val contact_info_type: String,
    override val country: String,
    val education: String,
    val greeting_words: String,
    val images_count: String,
    val is_certified: String,
    val is_certified_student: String,
    val is_verify: String,
    override val is_vip: String,
    val last_login_time: String?,
    val latitude: String,
    val longitude: String,
    val nearby: String,
    val net_assets: String,
    val occupation: String,
    val online_date: String,
    val realname: String,
    val sex: String,
    val signature: String?,
    override val state: String,
    val type: String,
    val user_id: String,
    val verify_type: String,
    val video_count: String,
    override var is_deleted: Boolean = false

) : BaseContent(), Vip, UserBirthday, UserCity, DeletedContent
