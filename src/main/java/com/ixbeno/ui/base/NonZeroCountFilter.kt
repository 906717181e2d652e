/*
 * Passes like/visitor count events only when the count exceeds zero, so zero and negative counts
 * are dropped.
 */
package com.ixbeno.ui.base

import com.ixbeno.utils.LikeVisitorCountChanged
import io.reactivex.functions.Predicate

internal object NonZeroCountFilter : Predicate<LikeVisitorCountChanged> {
    override fun test(t: LikeVisitorCountChanged): Boolean {
        return t.value.count > 0
    }
}
