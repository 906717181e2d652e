/*
 * Request setting the like state for to_user_id, with its reply typed as IsLike rather than
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IsLike

data class LikeUser(
    val to_user_id: String,
    val is_like: String
) : RequestModel<IsLike>() {
    override val api_name: String = "like_user"

    override fun response() = IsLike::class.java
}
