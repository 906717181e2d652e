/*
 * Action that sets the given story view model's needs-refresh flag when run; it is attached
 * through doOnDispose, so it runs only when a request stream is disposed.
 */
package com.ixbeno.items.profile

import io.reactivex.functions.Action

class ForceRefreshOnDispose(private val mViewModel: ItemProfileStoryViewModel) : Action {
    override fun run() {
        mViewModel.setNeedsRefresh(true)
    }

}
