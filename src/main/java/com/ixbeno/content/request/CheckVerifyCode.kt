/*
 * Sends check_verify_code with an email, a code type and a verify code, and reads the reply as
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class CheckVerifyCode(
        val email: String,
        val code_type: String,
        val verify_code: String
) : RequestModel<Success>() {
    override val api_name = "check_verify_code"
    override fun response(): Class<Success> {
        return Success::class.java
    }

}
