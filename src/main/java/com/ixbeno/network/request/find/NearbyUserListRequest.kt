/*
 * Pages nearby users through the shared list request base, and lets callers restore the GetUsers
 * model's filter to its initial state.
 */
package com.ixbeno.network.request.find

import com.ixbeno.content.request.GetUsers
import com.ixbeno.content.response.UserInfo
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

class NearbyUserListRequest() : BaseListRequest<UserInfo>(GetUsers.nearby(false)) {

    override var error: Int = Levels.two

    override fun requestList(refresh: Boolean?): Observable<List<UserInfo>> {
        // When last is null the order type is forced to nearby before the base call builds the
        // request, so later pages keep whatever it was set to.
        if (last == null) {
            (model as GetUsers).order_type = "nearby"
        }
        return super.requestList(refresh)
    }

    override val checkUser: Boolean = true

    fun resetFilter() {
        (model as? GetUsers)?.initFilter()
    }

}
