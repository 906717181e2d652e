package com.ixbeno.ui.tapit

import android.view.View
import com.adgvcxz.recyclerviewmodel.Refresh
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.RequestListViewModel

internal class RetryClickListener(private val fragment: TapitFragment): View.OnClickListener {

    /**
     * Shows the list, hides the retry layout, then sends Refresh; the cast throws if the list model is
     * not a RequestListViewModel.
     */
    override fun onClick(v: View?) {
        fragment.recyclerView.visibility = View.VISIBLE
        fragment.view?.findViewById<View>(ViewIds.retryLayout)?.visibility = View.GONE
        val model = fragment.model as RequestListViewModel<*, *>
        model.action.onNext(Refresh)
    }
}
