/*
 * Names both an image_id and an avatar_image_id for the "delete_avatar" api_name, and the reply is
 * read as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteAvatar(val image_id : String, val avatar_image_id: String) : RequestModel<Success>() {
    override val api_name: String = "delete_avatar"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
