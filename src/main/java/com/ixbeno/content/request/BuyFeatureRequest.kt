/*
 * Request to buy a feature by its id, typed to be answered with FeatureInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.FeatureInfo

data class BuyFeatureRequest(
        val feature_id: String
) : RequestModel<FeatureInfo>() {
    override val api_name = "buy_feature"

    override fun response(): Class<FeatureInfo> = FeatureInfo::class.java
}
