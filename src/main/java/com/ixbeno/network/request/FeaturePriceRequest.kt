/*
 * A list request that sends a FeaturePriceInfo model and yields FeaturePrice items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.FeaturePriceInfo
import com.ixbeno.content.response.FeaturePrice
import com.ixbeno.network.base.BaseListRequest

class FeaturePriceRequest : BaseListRequest<FeaturePrice>(FeaturePriceInfo())
