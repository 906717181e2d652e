/*
 * Login request for the user_login api, parsed as a User; language defaults to getLanguageTag() at
 * construction.
 */
package com.ixbeno.content

import com.ixbeno.content.response.User
import com.ixbeno.utils.extensions.getLanguageTag

data class LoginModel(
    val e_mail: String,
    val password: String,
    val activation: String = "0",
    val language: String = "${getLanguageTag()}"
): RequestModel<User>() {
    override val api_name = "user_login"

    override fun response(): Class<User> {
        return User::class.java
    }
}
