/*
 * Reads FeatureState's price list, which comes from the cache or a SetPrices mutation.
 */
package com.ixbeno.ui.feature

import com.ixbeno.content.response.FeaturePrice
import io.reactivex.functions.Function

object PricesMapper : Function<FeatureState, List<FeaturePrice>> {
    override fun apply(it: FeatureState): List<FeaturePrice> = it.prices
}
