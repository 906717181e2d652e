package com.ixbeno.ui.feature

import com.adgvcxz.i_2

/**
 * Changes applied to FeatureState by FeatureViewModel.d.
 */
sealed class FeatureMutation : i_2
