/*
 * Requests email verification code info, parsing the reply as EmailVerifyCodeInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.EmailVerifyCodeInfo

class GetEmailVerifyCodeInfo : RequestModel<EmailVerifyCodeInfo>() {
    override val api_name: String = "get_email_verify_code_info"

    override fun response() = EmailVerifyCodeInfo::class.java
}
