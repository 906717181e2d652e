package com.ixbeno.ui.feature

import com.adgvcxz.f_2

/**
 * LoadFeatures starts price loading and the countdown; BuyFeature starts a purchase.
 */
sealed class FeatureEvent : f_2
