/*
 * Holds one answer record as a data class: the answering user's profile, the answer's text,
 * images, likes and comments, location and visibility settings, plus details of the sugartalks
 * entry it belongs to.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Apart from the two lists, every field is a String, counts and flags included, and only
 * can_view_secret_info may be null; the override properties fill members declared by BaseContent,
 * UserCity or UserBirthday.
 */
data class SugarTalksAnswer(
    var user_id: String,
    var answer_id: String,
    var realname: String,
    var avatar: String,
    var sex: String,
    override var birthday: String,
    var create_time: String,
    var net_assets: String,
    var education: String,
    var content_text: String,
    var content_images: List<ImageModel>,
    var like_count: String,
    var is_liked: String,
    var user_type: String,
    var is_verify: String,
    var longitude: String,
    var latitude: String,
    var address: String,
    var is_vip: String,
    var final_comments: List<MomentsComment>,
    var comments_count: String,
    var is_anonymous: String,
    var is_anonymous_for_type: String,
    var is_top: String,
    var nearby: String,
    var can_view_secret_info: String?,
    override var birthday_timestamp: String,

    var sugartalks_id: String,
    var sugartalks_title: String,
    var answer_count: String,
    var answer_is_verify: String,
    var sort_time: String,
    var sort_count: String,
    var verify_type: String,
    override val city: String,
    override val country: String,
    override val state: String
) : BaseContent(), UserCity, UserBirthday {

}
