/*
 * Sends a sugar_id to to_user_id through the send_sugar request, expecting a SendSugarResult back.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.SendSugarResult

data class SendSugar(val to_user_id: String, val sugar_id: String) : RequestModel<SendSugarResult>() {
    override val api_name: String = "send_sugar"
    override fun response(): Class<SendSugarResult> = SendSugarResult::class.java
}
