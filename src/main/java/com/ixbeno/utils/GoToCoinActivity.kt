/*
 * Groups a PayRoute, a target coin count, a close flag and an order id.
 */
package com.ixbeno.utils

import com.ixbeno.utils.pay.PayRoute

data class GoToCoinActivity(
    val route: PayRoute,
    val targetCoin: Int,
    val needClose: Boolean,
    val orderId: String
)
