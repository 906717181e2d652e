/*
 * Lists FeaturePrice items from feature_price_info and takes no parameters.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.FeaturePrice

class FeaturePriceInfo : ListRequestModel<FeaturePrice>() {
    /**
     * Returns null for every item, so no paging mark is taken from any price.
     */
    override fun lastMark(data: FeaturePrice): Nothing? {
        return null
    }

    override val api_name = "feature_price_info"

    override fun responseItem(): Class<FeaturePrice> {
        return FeaturePrice::class.java
    }
}
