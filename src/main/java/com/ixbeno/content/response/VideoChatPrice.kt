/*
 * One video chat price option; minute and coin counts and the discount are all kept as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class VideoChatPrice(
    val price_id: String,
    val price_discount: String,
    val video_message_mins: String,
    val coin_count: String
) : BaseContent()
