/*
 * Request for unlock_visitor on the given to_user_id, with the reply parsed into CoinNumber rather
 * than Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CoinNumber

data class UnlockVisitor(
    val to_user_id: String // 用户的Id
) : RequestModel<CoinNumber>() {
    override val api_name: String = "unlock_visitor"
    override fun response(): Class<CoinNumber> = CoinNumber::class.java

}
