/*
 * Mutation that carries a new status for orderId; appeal defaults to "0" when omitted.
 */
package com.ixbeno.items.order

import com.adgvcxz.IMutation

data class ChangeOrderStatus(val status: String, val orderId: String, val appeal: String = "0") : IMutation
