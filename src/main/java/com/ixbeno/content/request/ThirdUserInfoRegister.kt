/*
 * Builds the third_info_login request for a third-party account, with the reply read as User. Most
 * fields default to values read at construction from UserProfileManager.registerData,
 * UserProfileManager.categoryCode, LocationHelper and getLanguageTag, so those must hold the right
 * data before an instance is created.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.User
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.extensions.getLanguageTag
import com.ixbeno.utils.location.LocationHelper

/**
 * Defaults run in parameter order. birthday divides the stored value by 1000 before turning it
 * into text; if it is an integer type, 1700000000000 is sent as 1700000000. signature copies
 * whatever greeting_words ends up as. avatar and avatar_id are var, so they can be assigned after
 * construction.
 */
class ThirdUserInfoRegister(
    val platform: String, //平台
    val third_user_id: String, //第三方ID
    val third_user_email: String, //第三方邮箱记录
    val activation: String,

    val realname: String = UserProfileManager.registerData.realname, //昵称
    var avatar: String = "", //用户头像,
    var avatar_id: String = "", //图片ID
    val sex: String = UserProfileManager.registerData.sex, //性别
    val sex_filter: String = UserProfileManager.categoryCode, //性取向
    val birthday: String = (UserProfileManager.registerData.birthday / 1000).toString(), //出生日期，时间戳
    val state: String = UserProfileManager.registerData.state,
    val country: String = UserProfileManager.registerData.country,
    val city: String = UserProfileManager.registerData.city,
    val net_assets: String = "", //不填写
    val education: String = "", //不填写
    val greeting_words: String = UserProfileManager.registerData.greetingWords,//个人签名 （和signature为同一个内容）
    val type: String = UserProfileManager.registerData.type,
    val longitude: String = LocationHelper.getLongitude(), //经度
    val latitude: String = LocationHelper.getLatitude(), //纬度

    val third_user_name: String = "", //第三方昵称，可选
    val third_user_avatar: String = "", //第三方头像，可选
    val occupation: String = "",//职业
    val relationship: String = "", //婚恋状态
    val language: String = getLanguageTag(),
    val signature: String = greeting_words
) : RequestModel<User>() {
    override val api_name: String = "third_info_login"

    override fun response(): Class<User> = User::class.java
}
