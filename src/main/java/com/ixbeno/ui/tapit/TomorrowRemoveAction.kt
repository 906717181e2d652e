package com.ixbeno.ui.tapit

import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.ixbeno.network.request.TapItListRequest
import com.ixbeno.ui.base.RequestListViewModel

internal class TomorrowRemoveAction(private val fragment: TapitFragment) : () -> Unit {
    override fun invoke() {
        with(fragment.model as RequestListViewModel<*, *>) {
            // Sends RemoveData with every current item index, e.g. [0, 1, 2] for three items.
            action.onNext(RemoveData(((currentModel() as RecyclerModel).items.indices).toList()))
            (request as? TapItListRequest)?.reset()
            (request as? TapItListRequest)?.status(0)
            // Refresh goes out only after page and state are reset, so the next request starts from the
            // first page.
            action.onNext(Refresh)
        }
    }
}
