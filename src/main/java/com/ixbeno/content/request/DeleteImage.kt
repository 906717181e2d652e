/*
 * Asks for an image to be removed by image_id and image_type under the "delete_image" api_name,
 * and expects a Success reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteImage(val image_id : String, val image_type : String) : RequestModel<Success>(){
    override val api_name: String = "delete_image"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
