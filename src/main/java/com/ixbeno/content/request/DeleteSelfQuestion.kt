/*
 * Request that sends a list of self_questions strings under delete_self_questions, so several go
 * in one call, and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteSelfQuestion(val self_questions: List<String>): RequestModel<Success>() {

    override val api_name = "delete_self_questions"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
