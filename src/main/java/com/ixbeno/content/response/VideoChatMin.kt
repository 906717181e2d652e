package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/** 视频通话时长 - 分钟*/
data class VideoChatMin
(
    val remaining_minutes: String
) : BaseContent()
