package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.ImageUrl

/**
 * Adds the uploaded images ("img[]") to the album: image_type "0" normal, "1" secret. The reply
 * lists the stored images.
 */
class UploadAlbum(val image_type: String) : ListRequestModel<ImageUrl>() {
    override val api_name: String = "upload_album"

    override fun responseItem() = ImageUrl::class.java

    override fun lastMark(item: ImageUrl): String? = null
}
