/*
 * Mutation that replaces FeatureState's price list with the loaded prices.
 */
package com.ixbeno.ui.feature

import com.ixbeno.content.response.FeaturePrice

class SetPrices(val prices: List<FeaturePrice>) : FeatureMutation()
