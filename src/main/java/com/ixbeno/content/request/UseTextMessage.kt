/*
 * Batches UseTextConsumeMessage entries into one consume_message request, whose response() class
 * is TextMessageCount.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.TextMessageCount

data class UseTextMessage(val consume_array: List<UseTextConsumeMessage>) : RequestModel<TextMessageCount>() {
    override val api_name: String = "consume_message"
    override fun response(): Class<TextMessageCount> = TextMessageCount::class.java
}
