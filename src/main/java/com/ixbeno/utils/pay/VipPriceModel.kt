/*
 * Immutable price details for one VIP purchase option shown to the user.
 */
package com.ixbeno.utils.pay

data class VipPriceModel(
    val price: String,
    val save: Int,
    val id: String,
    val item: String,
    val title: String,
    val totalPrice: String
)
