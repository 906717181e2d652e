/*
 * Sets the accept-service status from a raw string; the reply type is Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ChangeAcceptOrder(val status: String): RequestModel<Success>() {
    override val api_name="change_accept_service"
    override fun response()=Success::class.java
}
