/*
 * A send_verify_code request for an email, with code_type given as a string.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class SendVerifyCode(val email: String, val code_type: String) : RequestModel<Success>() {
    override val api_name: String = "send_verify_code"
    override fun response(): Class<Success> = Success::class.java

    /**
     * String values for code_type: verify is "0" and resetPassword is "1".
     */
    companion object {
        const val verify = "0"
        const val resetPassword = "1"
    }
}
