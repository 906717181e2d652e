package com.ixbeno.ui.tapit

import com.adgvcxz.recyclerviewmodel.i_2
import com.adgvcxz.recyclerviewmodel.n
import com.adgvcxz.recyclerviewmodel.o
import com.ixbeno.network.request.TapItListRequest
import com.ixbeno.ui.base.RequestListViewModel

internal class TomorrowRemoveAction(private val fragment: TapitFragment) : () -> Unit {
    override fun invoke() {
        with(fragment.model as RequestListViewModel) {
            // Sends o with every current item index, e.g. [0, 1, 2] for three items.
            actions().onNext(o(((state as i_2).d().indices).toList()))
            (request as? TapItListRequest)?.reset()
            (request as? TapItListRequest)?.status(0)
            // n goes out only after page and state are reset, so the next request starts from the
            // first page.
            actions().onNext(n)
        }
    }
}
