/*
 * Submits an appeal reason for an order_id under the submit_cancel_order API name, expecting
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class SubmitAppeal(val order_id: String, val reason: String) : RequestModel<Success>() {
    override val api_name: String = "submit_cancel_order"
    override fun response(): Class<Success> = Success::class.java
}
