/*
 * Carries one recipient user id and the video chat minutes consumed.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent

data class UseVideoConsumeChat(
    val to_user_id: String,
    val minutes_consumed: String, //消耗的聊天视频分钟数
) : BaseContent()
