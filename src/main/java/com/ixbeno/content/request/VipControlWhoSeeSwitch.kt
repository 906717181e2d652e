/*
 * Request to the "vip_control_woh_see_switch" API that sends is_open_control_who_see_you as a
 * string and is answered with Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class VipControlWhoSeeSwitch(
        val is_open_control_who_see_you: String
) : RequestModel<Success>() {
    override val api_name = "vip_control_woh_see_switch"

    override fun response() = Success::class.java
}
