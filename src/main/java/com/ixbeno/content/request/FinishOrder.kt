/*
 * Request that sends order_id under the finish_order api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class FinishOrder(val order_id: String) : RequestModel<Success>() {

    override val api_name = "finish_order"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
