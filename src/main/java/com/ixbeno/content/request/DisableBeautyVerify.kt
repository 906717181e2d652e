/*
 * Request with no fields that calls disable_beauty_verify and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

class DisableBeautyVerify : RequestModel<Success>() {
    override fun response(): Class<Success> {
        return Success::class.java
    }

    override val api_name = "disable_beauty_verify"
}
