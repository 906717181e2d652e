/*
 * Request holding one switch_open string, with its reply typed as Success; the value is passed on
 * unchecked.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * 消息推送开关
 * */
data class MessageNotiMessage(val switch_open: String) : RequestModel<Success>() {
    override val api_name = "message_noti_switch"

    override fun response() = Success::class.java
}
