/*
 * Wraps a fetched price list in a SetPrices mutation for FeatureViewModel's load stream.
 */
package com.ixbeno.ui.feature

import com.ixbeno.content.response.FeaturePrice
import io.reactivex.functions.Function

object ToPricesMutation : Function<List<FeaturePrice>, SetPrices> {
    override fun apply(it: List<FeaturePrice>): SetPrices = SetPrices(it)
}
