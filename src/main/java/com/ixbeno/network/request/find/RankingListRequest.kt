/*
 * Loads ranking pages for the given type and posts a RemoveLoadingItem event after each emitted
 * page.
 */
package com.ixbeno.network.request.find

import com.adgvcxz.recyclerviewmodel.RemoveLoadingItem
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.request.RankingList
import com.ixbeno.content.response.RankingUser
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable

class RankingListRequest(
        type: String
) : BaseListRequest<RankingUser>(RankingList(type)) {

    override fun requestList(refresh: Boolean?): Observable<List<RankingUser>> {
        return super.requestList(refresh).doOnNext {
            RemoveLoadingItem.post()
        }
    }

    fun updateUserType() {
        if (model is RankingList) {
            (model as RankingList).user_type = if (UserService.isTypeD()) "d" else "b"
            (model as RankingList).want_user_type = if (UserService.isTypeD()) "b" else "d"
        }
    }
}
