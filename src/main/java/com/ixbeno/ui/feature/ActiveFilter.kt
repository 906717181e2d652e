/*
 * Passes a FeatureState while any of its four countdown fields is nonzero.
 */
package com.ixbeno.ui.feature

import io.reactivex.functions.Predicate

object ActiveFilter : Predicate<FeatureState> {
    override fun test(it: FeatureState): Boolean { return it.days != 0 || it.hours != 0 || it.minutes != 0 || it.seconds != 0 }
}
