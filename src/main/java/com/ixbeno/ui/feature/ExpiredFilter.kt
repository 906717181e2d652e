/*
 * Passes a FeatureState only when days, hours, minutes and seconds are all zero.
 */
package com.ixbeno.ui.feature

import io.reactivex.functions.Predicate

object ExpiredFilter : Predicate<FeatureState> {
    override fun test(it: FeatureState): Boolean { return it.days == 0 && it.hours == 0 && it.minutes == 0 && it.seconds == 0 }
}
