package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.i_2
import io.reactivex.functions.Function

/**
 * Reduces each list state to its isRefresh flag.
 */
internal object RefreshStateExtractor : Function<i_2, Boolean> {

    override fun apply(it: i_2): Boolean {
        return it.isRefresh
    }
}
