/*
 * Mutation value that carries only an order id; equality compares that id.
 */
package com.ixbeno.ui.coin

import com.adgvcxz.IMutation

data class HasEnoughCoins(val orderId: String) : IMutation
