/*
 * Request for remove_from_blacklist on the user given by to_user_id, with the reply read as
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class UnblockUserRequest(
    val to_user_id: String // 被解锁的用户Id
) : RequestModel<Success>() {
    override val api_name: String = "remove_from_blacklist"
    override fun response(): Class<Success> = Success::class.java

}
