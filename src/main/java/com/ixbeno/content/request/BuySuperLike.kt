/*
 * Buys a super like for the given price id, typed to return BuySuperLikeResponse.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.BuySuperLikeResponse

data class BuySuperLike(
        val price_id: String
) : RequestModel<BuySuperLikeResponse>() {

    override val api_name = "buy_super_like"
    override fun response(): Class<BuySuperLikeResponse> = BuySuperLikeResponse::class.java

}
