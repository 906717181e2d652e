package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Marks the received sugars up to sugar_id (the sent_sugar_id of the newest one shown) as read ("1").
 */
data class UpdateSugarUnread(val sugar_id: String, val is_read: String) : RequestModel<Success>() {
    override val api_name: String = "update_sugar_unread"
    override fun response(): Class<Success> = Success::class.java
}
