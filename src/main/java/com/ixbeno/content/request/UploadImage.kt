package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.ImageModel

/**
 * Uploads one image (multipart part "img[]" beside "data"); the reply is the stored image.
 */
class UploadImage : RequestModel<ImageModel>() {
    override val api_name: String = "upload_image"
    override fun response(): Class<ImageModel> = ImageModel::class.java
}
