/*
 * Shows or hides the layout's refresh spinner to match each boolean it receives.
 */
package com.ixbeno.ui.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.functions.Consumer

internal class RefreshingConsumer(
        private val layout: SwipeRefreshLayout
) : Consumer<Boolean> {

    override fun accept(b: Boolean) {
        layout.isRefreshing = b
    }

}
