/*
 * RequestModel for android_buy_coins holding purchase_data, data_signature and price_id, with
 * CoinNumber as its response class.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CoinNumber

data class AndroidBuyCoins(var purchase_data: String, var data_signature: String, val price_id: String) : RequestModel<CoinNumber>() {
    override val api_name = "android_buy_coins"
    override fun response() = CoinNumber::class.java
}
