/*
 * Carries a withdrawal request with amount, account, bank and holder name; the reply type is
 * Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class SubmitWithdraw(
    val count: String,
    val account: String,
    val bank_name: String,
    val user_name: String
) : RequestModel<Success>() {
    override val api_name: String = "submit_withdraw"
    override fun response(): Class<Success> = Success::class.java
}
