/*
 * Fetches the block-user list through the base list request, but only while UserService.user is
 * set.
 */
package com.ixbeno.network.request

import com.ixbeno.UserService
import com.ixbeno.content.request.GetBlockUserList
import com.ixbeno.content.response.BlockUser
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable

class BlockUserListRequest : BaseListRequest<BlockUser>(GetBlockUserList()) {

    override fun requestList(startAfter: Boolean?): Observable<List<BlockUser>> {
        return if (UserService.user != null)
            super.requestList(startAfter)
        else {
            // With no user, the stream completes at once without emitting, so subscribers get no
            // list and no error.
            Observable.empty()
        }
    }
}
