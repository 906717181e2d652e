/*
 * Pages premium users through the shared list base and marks a user as deleted when that user id
 * already arrived on an earlier page, so repeats across pages can be told apart. The set of seen
 * ids grows after each emitted page and is emptied only by reset, while initFilter restarts the
 * page counter and copies the signed-in user's type, or an empty string, into the model.
 */
package com.ixbeno.network.request.find

import com.ixbeno.UserService
import com.ixbeno.content.request.GetUsers
import com.ixbeno.content.response.UserInfo
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

class PremiumUserListRequest(
        isPremium: Boolean,
        private val callback: (() -> Unit)? = null
) : BaseListRequest<UserInfo>(GetUsers.premium(isPremium)) {

    private var pageCount = 0
    override var error: Int = Levels.two
    override val checkUser: Boolean = true

    private val deletedUserIds = mutableSetOf<String>()

    override fun requestList(refresh: Boolean?): Observable<List<UserInfo>> {

        return super.requestList(refresh).map {
            // Users already returned by an earlier page are flagged
            it.map {
                it.is_deleted = deletedUserIds.contains(it.user_id)
                it
            }
        }
                .doOnNext {

                    // Ids are recorded only after the whole page is flagged, so two copies within
                    // one page are not flagged against each other.
                    deletedUserIds += it.map { it.user_id }

                    pageCount += 1
                }
    }

    override fun reset() {
        super.reset()
        deletedUserIds.clear()
    }

    fun initFilter() {
        pageCount = 0
        (model as? GetUsers)?.type = UserService.user?.type ?: ""
    }
}
