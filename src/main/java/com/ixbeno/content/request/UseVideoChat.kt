/*
 * Batches UseVideoConsumeChat entries into one consume_video_message request, whose response()
 * class is VideoChatMin.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.VideoChatMin

data class UseVideoChat(val consume_array: List<UseVideoConsumeChat>) : RequestModel<VideoChatMin>() {
    override val api_name: String = "consume_video_message"
    override fun response(): Class<VideoChatMin> = VideoChatMin::class.java
}
