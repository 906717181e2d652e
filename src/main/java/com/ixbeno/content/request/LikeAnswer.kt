/*
 * Request to like one answer by answer_id, with its reply typed as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class LikeAnswer(
        val answer_id: String,
        val is_like: String = "answer_like"
) : RequestModel<Success>() {



    override val api_name: String = "like_sudytalks_answer"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
