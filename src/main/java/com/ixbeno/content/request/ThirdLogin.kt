/*
 * Request for third_login with a third-party platform, user id and email, whose reply is read as
 * User; unset fields default to activation "0", channel "pro" and the language tag read when the
 * object is built.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.User
import com.ixbeno.utils.extensions.getLanguageTag

data class ThirdLogin(
    val platform: String, //平台
    val third_user_id: String, //第三方ID
    val third_user_email: String, //第三方邮箱记录

    val activation: String = "0",

    val third_user_name: String = "", //第三方昵称，可选
    val third_user_avatar: String = "", //第三方头像，可选

    val language: String = getLanguageTag(),
    val channel: String = "pro"
) : RequestModel<User>() {
    override val api_name: String = "third_login"
    override fun response(): Class<User> = User::class.java
}
