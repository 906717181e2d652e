/*
 * A list request that sends a GetWithdrawHistory model and yields Transaction items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetWithdrawHistory
import com.ixbeno.content.response.Transaction
import com.ixbeno.network.base.BaseListRequest

class WithdrawHistoryRequest : BaseListRequest<Transaction>(GetWithdrawHistory())
