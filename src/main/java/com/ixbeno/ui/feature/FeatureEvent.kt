/*
 * Closed set of UI events that FeatureViewModel.mutate handles: LoadFeatures and BuyFeature.
 */
package com.ixbeno.ui.feature

import com.adgvcxz.IEvent

sealed class FeatureEvent : IEvent
