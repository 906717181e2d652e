/*
 * Carries the current email, current password, new email and a captcha under the
 * "confirm_change_email" api_name, and expects a Success reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ConfirmChangeEmail(val original_email : String, val original_password : String, val new_email : String, val captcha : String) : RequestModel<Success>() {
    override val api_name: String = "confirm_change_email"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
