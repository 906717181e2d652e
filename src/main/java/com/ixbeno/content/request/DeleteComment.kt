/*
 * Identifies a comment by moment_id and comment_id for the "delete_my_comment" api_name, and
 * expects a Success reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteComment(val moment_id : String, val comment_id: String) : RequestModel<Success>(){
    override val api_name: String = "delete_my_comment"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
