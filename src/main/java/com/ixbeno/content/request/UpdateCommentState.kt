/*
 * Request for update_read_state that sends last_readed_id and reads the reply as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class UpdateCommentState(
    val last_readed_id: String
) : RequestModel<Success>() {
    override val api_name: String = "update_read_state"
    override fun response(): Class<Success> = Success::class.java
}
