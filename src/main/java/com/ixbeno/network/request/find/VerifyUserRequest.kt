package com.ixbeno.network.request.find

import com.ixbeno.content.request.GetUsers
import com.ixbeno.content.response.UserInfo
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

/**
 * Verified users (type_filter "5"), by last login time or by distance. callback runs after each page.
 */
class VerifyUserRequest(
        isOrderByTime: Boolean,
        private val callback: (() -> Unit)? = null
) : BaseListRequest<UserInfo>(GetUsers.verify(isOrderByTime)) {

    override var error: Int = Levels.two
    override val checkUser: Boolean = true

    override fun requestList(refresh: Boolean?): Observable<List<UserInfo>> =
        super.requestList(refresh).doOnNext { callback?.invoke() }

    /**
     * Reads the saved filter and the user type again, for the next refresh.
     */
    fun resetType() {
        (model as? GetUsers)?.initFilter()
    }
}
