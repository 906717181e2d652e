package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Marks the likes received up to create_time (the newest one shown) as read.
 */
data class UpdateLikeMeUnread(val create_time: String) : RequestModel<Success>() {
    override val api_name: String = "update_like_me_unread"
    override fun response(): Class<Success> = Success::class.java
}
