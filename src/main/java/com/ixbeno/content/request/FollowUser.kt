/*
 * Request that sends to_user_id and a follow string to follow_user and maps the reply to IsFollow.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IsFollow

data class FollowUser(
        val to_user_id: String,
        val follow: String
) : RequestModel<IsFollow>() {
    override val api_name = "follow_user"

    override fun response(): Class<IsFollow> {
        return IsFollow::class.java
    }
}
