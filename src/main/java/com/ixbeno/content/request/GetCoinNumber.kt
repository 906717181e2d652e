/*
 * Models the user_coins_num request, which has no parameters and maps its response to CoinNumber.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CoinNumber

class GetCoinNumber : RequestModel<CoinNumber>() {
    override val api_name = "user_coins_num"
    override fun response() = CoinNumber::class.java
}
