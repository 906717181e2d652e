/*
 * Asks check_user_blockmessage_status about the user in to_user_id, and reads the reply as
 * BlockMessageStatus.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel

data class CheckUserBlockMessageStatus(
        val to_user_id: String
) : RequestModel<BlockMessageStatus>() {
    override val api_name = "check_user_blockmessage_status"

    override fun response(): Class<BlockMessageStatus> {
        return BlockMessageStatus::class.java
    }
}
