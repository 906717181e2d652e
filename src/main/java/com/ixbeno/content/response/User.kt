/*
 * Holds one user's profile, with identity, verification and VIP flags, location, settings and
 * tokens, and satisfies BaseContent, SimpleUser and UserVip through its overridden properties.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Flags and numbers are all kept as strings. Only the parameters with defaults may be left out:
 * companion_status and is_suspend start as "0", info_update as "1", and the rest of them as null.
 * Because this is a data class, equality and copy cover every constructor field, and the var
 * fields can change after construction.
 */
data class User(override val user_id: String, override val type: String,
                override val realname: String, override var avatar: String, val age: String,
                var beauty_verify_is_disabled: String, val birthday: String, val birthday_timestamp: String,
                var change_beauty_verify_state: String, val city: String, val country: String,
                var education: String, var email: String? = null, val images: List<ImageModel>,
                var is_certified: String, val is_certified_email: String,
                var is_passed_by_admin: String, var is_verify: String, override var is_vip: String,
                val last_login_time: String, val latitude: String, val longitude: String,
                var message_noti_switch: String, var net_assets: String, val occupation: String,
                val olduser_is_first_login_sudynew: String, val sex: String, var sex_filter: String,
                val signature: String, val state: String,
                val token: String, val verify_type: String,
                override var vip_expiry_date: String, var companion_status: String? = "0",
                var is_suspend: String? = "0", val info_update: String? = "1",
                val platform: String? = null, val third_user_id: String? = null,
                var sudy: String? = null, var e_mail: String? = null,
                var rong_token: String? = null) : BaseContent(), SimpleUser, UserVip
