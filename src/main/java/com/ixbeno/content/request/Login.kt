/*
 * Login request holding e-mail, password, activation and language, with its reply typed as User.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.User
import com.ixbeno.utils.extensions.getLanguageTag

data class Login(
    val e_mail: String,
    val password: String,
    val activation: String,
    val language: String = getLanguageTag()

) : RequestModel<User>() {

    override val api_name = "user_login"

    override fun response() = User::class.java
}
