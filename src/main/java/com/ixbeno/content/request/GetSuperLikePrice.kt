/*
 * A list request with no parameters for super-like prices, with each item parsed as
 * SuperLikePrice.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.SuperLikePrice

class GetSuperLikePrice : ListRequestModel<SuperLikePrice>() {

    override val api_name: String = "super_like_price_list"

    /**
     * Always null, since Nothing? allows no other value.
     */
    override fun lastMark(data: SuperLikePrice): Nothing? {
        return null
    }

    override fun responseItem(): Class<SuperLikePrice> {
        return SuperLikePrice::class.java
    }

}
