package com.ixbeno.ui.tapit

import com.adgvcxz.recyclerviewmodel.Refresh
import com.ixbeno.ui.base.RequestListViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends Refresh to the list only when watch is false; nothing is emitted either way.
 */
internal suspend fun FlowCollector<Int>.onTomorrowRetry(watch: Boolean, fragment: TapitFragment, error: Throwable?) {
    if (!watch) (fragment.model as RequestListViewModel<*, *>).action.onNext(Refresh)
}
