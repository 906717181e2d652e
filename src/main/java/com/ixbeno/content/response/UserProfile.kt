/*
 * Holds one user's profile with every field as a String, including numeric-looking ones such as
 * age, coordinates and timestamps, so callers must parse them. The override properties satisfy the
 * parent types BaseContent, SimpleUser, Vip, UserBirthday and UserCity.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * As a data class, equals, hashCode and copy use all of these fields, so two profiles differing
 * only in last_login_time are unequal.
 */
data class UserProfile(
        val age: String,
        override val avatar: String,
        override val birthday: String,
        override val birthday_timestamp: String,
        override val city: String,
        override val country: String,

        val education: String,//学历
        val is_certified: String,
        val is_certified_student: String,
        val is_passed_by_admin: String,
        val is_verify: String,
        override val is_vip: String,
        val last_login_time: String,
        val latitude: String,
        val longitude: String,
        val nearby: String,
        val net_assets: String,
        val occupation: String,
        override val realname: String,
        val send_sugar_time: String,
        val sex: String,
        val sex_filter: String,
        val signature: String,
        override val state: String,
        override val type: String,
        override val user_id: String,
        val verify_type: String
) : BaseContent(), SimpleUser, Vip, UserBirthday, UserCity
