/*
 * Handles the unblock action for one row: an UnblockUserEvent sends the server request with a
 * loading indicator, then unblocks the user through IMUtil, and any other event falls through to
 * the base mutate.
 */
package com.ixbeno.items.block

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.catchError
import com.ixbeno.content.request.UnblockUserRequest
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.utils.UnblockUserEvent
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable

class ItemBlockUserViewModel(override val initModel: ItemSimpleUserModel) : RecyclerItemViewModel<ItemSimpleUserModel>() {

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is UnblockUserEvent -> UnblockUserRequest(event.userId).request().showLoading(100).catchError().flatMap {
                // This runs only after the request emits a value.
                IMUtil.unblockUser(event.userId)
                // Emitting no mutation leaves the row's state unchanged.
                Observable.empty<IMutation>()
            }
            else -> super.mutate(event)
        }
    }


}
