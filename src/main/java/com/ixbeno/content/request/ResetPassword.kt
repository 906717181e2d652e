/*
 * Builds a reset_password request from an email, a verification code and a new password, expecting
 * a Success response.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ResetPassword(val email: String, val verify_code: String, val new_password: String) : RequestModel<Success>() {
    override val api_name: String = "reset_password"
    override fun response(): Class<Success> = Success::class.java
}
