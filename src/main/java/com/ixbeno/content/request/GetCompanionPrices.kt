/*
 * Requests the service price list, parsing each item as CompanionPrice.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.CompanionPrice

class GetCompanionPrices : ListRequestModel<CompanionPrice>() {
    override val api_name: String = "service_list"

    /**
     * No item yields a paging mark, so null is always returned.
     */
    override fun lastMark(data: CompanionPrice): Nothing? {
        return null
    }

    override fun responseItem(): Class<CompanionPrice> {
        return CompanionPrice::class.java
    }
}
