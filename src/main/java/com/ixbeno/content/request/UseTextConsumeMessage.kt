/*
 * One consume_array entry for UseTextMessage, holding a target user ID and times_consumed, both as
 * strings.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent

data class UseTextConsumeMessage(
    val to_user_id: String,
    val times_consumed: String,
) : BaseContent()
