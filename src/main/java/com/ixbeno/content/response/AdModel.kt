/*
 * Carries one ad's image, size, platform and targeting fields; filter() tells whether the
 * signed-in user matches its targeting.
 */
package com.ixbeno.content.response

import com.ixbeno.UserService
import com.ixbeno.content.BaseContent

data class AdModel(
        val ad_extra: String,
        val ad_image: String,
        val ad_to_user_type: String,
        val ad_to_user_gender: String,
        val ad_expire_time: String,
        val ad_platform: String,
        val ad_image_width: String,
        val ad_image_height: String
) : BaseContent() {
    /**
     * Both checks must pass; with no signed-in user, only "all" and "2" can match.
     */
    fun filter(): Boolean {
        val toUserType = ad_to_user_type == UserService.user?.type || ad_to_user_type == "all"
        val toUserGender = ad_to_user_gender == UserService.user?.sex || ad_to_user_gender == "2"
        return toUserType && toUserGender
    }
}
