/*
 * Closed set of state changes that FeatureViewModel.scan writes into FeatureState.
 */
package com.ixbeno.ui.feature

import com.adgvcxz.IMutation

sealed class FeatureMutation : IMutation
