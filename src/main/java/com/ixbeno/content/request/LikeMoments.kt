/*
 * Request to like one moment by moment_id, with its reply typed as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class LikeMoments(
        val moment_id: String,
        val is_like: String = "moment_like"
) : RequestModel<Success>() {

    override val api_name: String = "like_moment"

    override fun response(): Class<Success> {
        return Success::class.java
    }

}
