package com.ixbeno.ui.profile.record

import io.reactivex.functions.Predicate

object TouchUpFilter : Predicate<Int> {
    override fun test(it: Int): Boolean {
        // Passes touch-up events only (value 1), so stopping happens on release.
        return it == 1
    }

}
