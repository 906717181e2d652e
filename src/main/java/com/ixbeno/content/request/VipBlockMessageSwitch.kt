/*
 * Request to the "vip_blockmessage_switch" API that sends its open flag as a string and is
 * answered with Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class VipBlockMessageSwitch(
        val is_open_block_message: String
) : RequestModel<Success>() {
    override val api_name = "vip_blockmessage_switch"

    override fun response() = Success::class.java
}
