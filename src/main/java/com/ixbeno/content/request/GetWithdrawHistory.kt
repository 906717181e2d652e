/*
 * Requests withdrawal history in pages of 20 by default, using a transaction's id as the cursor
 * for the next page.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Transaction

data class GetWithdrawHistory(
    val limit: String = "20"
) : ListRequestModel<Transaction>() {
    override val api_name: String = "withdraw_history"
    override fun lastMark(data: Transaction): String = data.id
    override fun responseItem(): Class<Transaction> = Transaction::class.java
}
