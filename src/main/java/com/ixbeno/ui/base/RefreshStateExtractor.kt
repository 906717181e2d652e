/*
 * Maps each list model state to its isRefresh flag, which is the input for the spinner filter.
 */
package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.RecyclerModel
import io.reactivex.functions.Function

internal object RefreshStateExtractor : Function<RecyclerModel, Boolean> {

    override fun apply(it: RecyclerModel): Boolean {
        return it.isRefresh
    }
}
