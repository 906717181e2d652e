/*
 * Builds the payload for a profile update, either from every field given one by one or copied out
 * of a UserProfile and a UserDetail. It pairs the fixed endpoint name with Success as the expected
 * reply type.
 */
package com.ixbeno.content.request

import com.adgvcxz.IModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile

/**
 * Every field is a String, even age, height and birthday_timestamp. Only country and state have
 * defaults, which are empty. age, sex, type and tags are fixed once built; the rest can be edited
 * before sending.
 */
data class UpdateInfo(
    var realname: String,
    val age: String,
    val sex: String,
    var country: String = "",
    var state: String = "",
    var city: String,
    var occupation: String,
    var net_assets: String,
    var signature: String,
    var education: String,
    var birthday: String,
    val type: String,
    val tags: String,
    var ethnicity: String,
    var height: String,
    var body_type: String,
    var eye_color: String,
    var hair_color: String,
    var smoking: String,
    var drinking: String,
    var children_count: String,
    var relationship: String,
    var sex_filter: String,
    var greeting_words: String,
    var looking_for: String,
    var live_status: String,
    var ideal_date: String,
    var birthday_timestamp: String,
    var language:String,
) : RequestModel<Success>(), IModel {

    override val api_name: String = "update_info"

    /**
     * Arguments are positional, so their order must match the primary parameter list. Two String
     * arguments swapped here would still compile.
     */
    constructor(userProfile: UserProfile, userDetail: UserDetail) : this(
        userProfile.realname,
        userProfile.age,
        userProfile.sex,
        userProfile.country,
        userProfile.state,
        userProfile.city,
        userProfile.occupation,
        userProfile.net_assets,
        userProfile.signature,
        userProfile.education,
        userProfile.birthday,
        userProfile.type,
        userDetail.tags,
        userDetail.ethnicity,
        userDetail.height,
        userDetail.body_type,
        userDetail.eye_color,
        userDetail.hair_color,
        userDetail.smoking,
        userDetail.drinking,
        userDetail.children_count,
        userDetail.relationship,
        userDetail.sex_filter,
        userDetail.greeting_words,
        userDetail.looking_for,
        userDetail.live_status,
        userDetail.ideal_date,
        userProfile.birthday_timestamp,
        userDetail.language
    )

    /**
     * The reply to this request is read as Success.
     */
    override fun response(): Class<Success> {
        return Success::class.java
    }
}
