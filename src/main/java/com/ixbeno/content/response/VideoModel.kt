package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/** 视频详情 */
data class VideoModel(
    val video_id: String,

    val video_url: String,

    val video_frame_image: String,

    val video_length: String
) : BaseContent()
