/*
 * RequestModel for add_to_blacklist naming one target by to_user_id, with Success as its response
 * class.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class Block(val to_user_id: String) : RequestModel<Success>() {
    override val api_name = "add_to_blacklist"
    override fun response() = Success::class.java
}
