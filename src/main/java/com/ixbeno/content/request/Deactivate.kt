/*
 * Sends a selected reason and a custom free-text reason under the "deactivate" api_name, and
 * expects a Success reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class Deactivate(val selected_reason : String, val custom_reason : String) : RequestModel<Success>(){
    override val api_name: String = "deactivate"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
