/*
 * Request for update_avatar carrying the image_id of the new picture, with the reply read as
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class UpdateAvatar(
    val image_id: String //	图片ID（图片编号）
) : RequestModel<Success>() {

    override val api_name: String = "update_avatar"
    override fun response(): Class<Success> = Success::class.java

}
