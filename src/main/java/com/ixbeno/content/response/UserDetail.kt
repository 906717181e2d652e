/*
 * Holds one user's profile details as a single value: media lists, descriptive attributes, counts
 * and flags, nearly all kept as strings, plus nested lists of images, sugar records, contact
 * entries, questions and services.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Parameters from self_questions onward have defaults, so callers may leave them out, while every
 * earlier one must be supplied. As a data class, its equals, hashCode and copy cover every
 * constructor property, including the mutable lists, so changing image_urls, contact_info or
 * sugar_send_detail after storing an instance in a hash-based collection changes its hash.
 */
data class UserDetail(
    var image_urls: MutableList<ImageUrl>,
    var beauty_img: String,
    var is_liked: String,
    var sugar_count: String,
    var tags: String,
    var moments_images: List<MomentsImage>,
    var ethnicity: String,
    var height: String,
    var body_type: String,
    var eye_color: String,
    var hair_color: String,
    var smoking: String,
    var drinking: String,
    var children_count: String,
    var relationship: String,
    var income_verify_content: String,
    var sugar_detail: List<ProfileSugar>,
    var cost_coins_count: String,
    var voice_url: String,
    var voice_id: String,
    var voice_length: String,
    var nearby: String,
    var send_sugar_time: String,
    var sex_filter: String,
    var last_login_time: String,
    var regist_date: String,
    var video_url: String,
    var video_frame_image: String,
    var video_length: String,
    var video_id: String,
    var can_view_secret_info: String,
    var images_count: String,
    var video_count: String,
    var audio_count: String,
    var contact_info: MutableList<ContactInfo>,
    var can_view_contact_info: String,
    var is_follow: String,
    var greeting_words: String,
    var live_status: String,
    var looking_for: String,
    var ideal_date: String,
    var sugar_send_detail: MutableList<ProfileSugar>,
    var sugar_increase_last_three_days: String,
    var sugar_send_last_three_days: String,
    var language: String,
    val self_questions: List<SelfQuestion> = emptyList(),
    val is_like_me: String = "0",
    val companion_services: List<Service>? = emptyList(),
    val companion_voice: String? = "",
    val companion_voice_length: String? = "0",
    val companion_language: String? = "",
    val companion_occupation: String? = "",
    var is_super_liked: String? = "0",
    val is_super_like_me: String? = "0",
    val being_liked: String? = "",
    val blockmessage_is_open: String? = ""

): BaseContent()
