/*
 * Holds a set of settings as plain strings, one property per key, each with a default that applies
 * when the constructor gets no value for it. As a data class it builds equals, hashCode, copy and
 * toString from all these properties, and it also extends BaseContent. Numbers and flags stay
 * text, so any code that needs a number must convert them.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every property is read-only except companion_is_close, which can be reassigned after
 * construction. Several defaults are empty strings, so converting those to numbers fails unless a
 * value was supplied.
 */
data class Parameters(
    val baby_old_user_welcome_sudynew_receive_coins: String = "",
    val baby_trial_switch: String = "1",
    val city_user_count_threshold: String = "",
    val daddy_old_user_welcome_sudynew_receive_coins: String = "",
    val eyecolor_is_skip: String = "1",
    val height_is_skip: String = "1",
    val is_force_verify_email: String = "0",
    val is_open_five_star_pass: String = "0",
    val list_limit: String = "20",
    val live_is_skip: String = "1",
    val lookingfor_is_skip: String = "1",
    val moments_comment_restricted_b: String = "0",
    val moments_comment_restricted_d: String = "0",
    val moments_post_interval_baby: String = "300",
    val moments_post_interval_daddy: String = "300",
    val notvip_olduser_sudynew_welcome_popup_switch: String = "",
    val phone_is_skip: String = "1",
    val pulse_coins_refresh_cost: String = "10",
    val pulse_free_refresh_time: String = "1",
    val pulse_vip_refresh_time: String = "2",
    val register_receive_coins: String = "49",
    val share_activity_switch: String = "0",
    val sudynew_welcome_popup_discount_month: String = "",
    val sudytalks_answer_receive_coins: String = "",
    val sugar_talks_gift_coins_num: String = "",
    val sugartalks_answer_receive_coins: String = "",
    val tapit_cout_per_time: String = "10",
    val tapit_interval: String = "30",
    val tapit_skim_through_times_new: String = "20",
    val tapit_skim_through_times_old: String = "10",
    val tapit_skim_through_times_vip: String = "20",
    val view_secret_cost_count: String = "50",
    val vip_olduser_sudynew_welcome_popup_switch: String = "",
    val vip_show_upgrade_entrance: String = "",
    val vote_in_needed_number_baby: String = "",
    val vote_in_needed_number_daddy: String = "",
    val vote_out_needed_number_baby: String = "",
    val vote_out_needed_number_daddy: String = "",
    var companion_is_close: String = "0"
) : BaseContent()
