/*
 * Request that sends moment_id under the delete_moment api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteMoment(val moment_id: String) : RequestModel<Success>() {

    override val api_name = "delete_moment"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
