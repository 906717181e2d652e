/*
 * Holds a user's account state as a Kotlin data class, so equality, copy and toString cover every
 * constructor property declared here.
 */
package com.ixbeno.content.response

/**
 * Nearly all flags and counts are strings, with isRequest the only Boolean; parameters with
 * defaults may be left out when constructing by name, the seven var fields can change after
 * creation, and only message_count and video_message_mins accept null.
 */
data class StateInfo(
    val is_third_user: String,
    val income_certified:String,
    val beauty_certified:String,
    val message_noti_switch:String,
    val is_passed_by_admin:String,
    val can_send_moment_number:String,
    var isRequest:Boolean,
    val is_certified_email:String,
    val sex_filter:String,
    val beauty_verify_is_disabled:String,
    val change_beauty_verify_state:String,
    var contact_remaining_views:String="0",
    var secret_remaining_views:String="0",
    val regist_date_switch_on:String="1",
    val profile_degree_of_completion:String="30",
    val has_moments:String="0",
    val has_video:String="0",
    val has_sent_sugar:String="0",
    val vip_vote_out_times: String="0",
    val is_featured: String="0",
    val feature_expiry_date: String="",
    val pulse_refresh_times:String="0",
    val user_sid:String="",
    val sugartalks_answer_novip_post_count:String="1",
    val is_open_control_who_see_you:String="0",
    val blockmessage_is_open:String="0",
    val deleted_account_count:String,
    var is_purchased_vip: String,
    var super_like_count: String,
    var message_count: String?,
    var video_message_mins:String?
    ) : BasePrivilege()
