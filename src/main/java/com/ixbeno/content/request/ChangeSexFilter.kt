/*
 * Describes a sex_filter_switch request carrying one sex_filter string; its reply is read as
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ChangeSexFilter(
        val sex_filter:String
): RequestModel<Success>() {
    override val api_name = "sex_filter_switch"

    override fun response(): Class<Success> {
        return Success::class.java
    }

}
