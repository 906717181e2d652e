/*
 * Passes a refresh flag only when it differs from the layout's current spinner state, which skips
 * redundant updates.
 */
package com.ixbeno.ui.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.functions.Predicate

internal class RefreshChangeFilter(
        private val layout: SwipeRefreshLayout
) : Predicate<Boolean> {

    override fun test(it: Boolean): Boolean {
        return it != layout.isRefreshing
    }
}
