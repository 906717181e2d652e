/*
 * Reads FeatureState's inProgress flag, which SetProgress mutations set.
 */
package com.ixbeno.ui.feature

import io.reactivex.functions.Function

object InProgressMapper : Function<FeatureState, Boolean> {
    override fun apply(it: FeatureState): Boolean = it.inProgress
}
