package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class FinishOrder(val order_id: String) : RequestModel<Success>() {

    override fun getApi_name(): String {
        return "finish_order"
    }

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
