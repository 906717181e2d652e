/*
 * Request that sends video_id under the delete_video api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteVideo(val video_id: String) : RequestModel<Success>() {
    override val api_name = "delete_video"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
