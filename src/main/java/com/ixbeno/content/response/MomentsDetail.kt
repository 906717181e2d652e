/*
 * Holds the detail of one moment as plain values: author profile, text and images, location, like
 * and comment data, and sugartalks question and answer fields. It adds no behaviour to
 * BaseContent.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Only moment_type, realname, avatar, content_text and content_images are non-null. Counts and
 * flags such as like_count and is_liked are nullable strings, so callers must parse them and
 * handle null. Equality and copy cover every constructor field.
 */
data class MomentsDetail(
    val user_id: String?,
    val moment_id: String?,
    val moment_type: String,
    val realname: String,
    val avatar: String,
    val sex: String?,
    val birthday: String?,
    val create_time: String?,
    val net_assets: String?,
    val education: String?,
    val content_text: String,
    val content_images: List<ImageModel>,
    val like_count: String?,
    val is_liked: String?,
    val user_type: String?,
    val is_verify: String?,
    val longitude: String?,
    val latitude: String?,
    val address: String?,
    val business_name: String?,
    val is_vip: String?,
    val final_comments: List<MomentsComment>?,
    val comments_count: String?,
    val is_anonymous: String?,
    val is_st_anonymous: String?,
    val is_top: String?,
    val ad_extra: String?,
    val nearby: String?,
    val video_url: String?,
    val can_view_secret_info: String?,
    val birthday_timestamp: String?,
    val is_certified_student: String?,
    val sugartalks_id: String?,
    val sugartalks_title: String?,
    val content_description: String?,
    val answer_count: String?,
    val lastanswer_time: String?,
    val already_answer: String?,
    val insert_index: String?,
    val answer_id: String?,
    val answer_is_verify: String?,
    val sugartalks_content_images: List<ImageModel>?
) : BaseContent()
