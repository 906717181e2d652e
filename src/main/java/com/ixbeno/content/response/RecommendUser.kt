/*
 * Holds one recommended user's profile as a data class, keeping every value but is_deleted as a
 * String, so coordinates, counts and flags stay text. It overrides avatar, type, realname,
 * user_id, birthday, birthday_timestamp and is_deleted for its supertypes.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * is_deleted is the only mutable field and defaults to false. Being a constructor property, it
 * counts in equals, hashCode and copy, so changing it changes equality.
 */
data class RecommendUser(
    override val avatar: String,
    val sex: String,
    override val type: String,
    override val realname: String,
    val is_vip: String,
    val city: String,
    val occupation: String,
    val nearby: String,
    val net_assets: String,
    val signature: String,
    val online_date: String,
    val last_login_time: String,
    override val user_id: String,
    val verify_type: String,
    val is_verify: String,
    val education: String,
    val longitude: String,
    val latitude: String,
    override val birthday: String,
    val country: String,
    val state: String,
    val images_count: String,
    val video_count: String,
    val audio_count: String,
    val contact_info_type: String,
    val greeting_words: String,
    override val birthday_timestamp: String,
    val log_type: String,
    val recommended_score: String,
    val is_liked: String,
    val is_open_block_message: String,
    val sex_filter: String,
    val send_sugar_time: String,
    val sort_mark: String,
    val last_sort_mark: String,
    override var is_deleted: Boolean = false,
    val is_like_me: String,
    val is_follow: String
) : BaseContent(), SimpleUser, UserBirthday, DeletedContent
