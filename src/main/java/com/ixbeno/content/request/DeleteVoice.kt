/*
 * Request that sends voice_id under the delete_voice api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteVoice(val voice_id: String) : RequestModel<Success>() {
    override val api_name = "delete_voice"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
