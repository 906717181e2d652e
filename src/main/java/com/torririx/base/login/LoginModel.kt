/*
 * Holds a signed-in user's profile; only id and username are required.
 */
package com.torririx.base.login

data class LoginModel(val id: String,
                      private val username: String,
                      private val birthdate : String? = null,
                      val email: String = "",
                      val platform: String = "0"
)
