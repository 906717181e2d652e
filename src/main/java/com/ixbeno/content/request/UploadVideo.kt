/*
 * Carries a video's length and the sync_to_moments value, both as strings, as a RequestModel whose
 * response() class is VideoModel.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.VideoModel

data class UploadVideo(val length: String, val sync_to_moments: String) : RequestModel<VideoModel>() {
    override val api_name: String = "upload_video"
    override fun response(): Class<VideoModel> = VideoModel::class.java
}
