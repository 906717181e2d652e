/*
 * Pages recommended users with a cursor made of sort_mark and last_sort_mark, which are copied
 * from the last user of each page into the model before the next request. Users whose id already
 * arrived on an earlier page are flagged as deleted. reset clears both marks and the seen ids, so
 * the next load starts from the top.
 */
package com.ixbeno.network.request.find

import com.ixbeno.content.request.RecommendedUsers
import com.ixbeno.content.response.RecommendUser
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable

class RecommendedUserListRequest : BaseListRequest<RecommendUser>(RecommendedUsers()) {

    override val checkUser: Boolean = true

    private val deletedUserIds = mutableSetOf<String>()

    override fun requestList(refresh: Boolean?): Observable<List<RecommendUser>> {
        (model as? RecommendedUsers)?.apply {
            // Only a non-refresh call with no marks seeds the cursor from the cache; refresh true
            // or null leaves the marks empty and starts from the beginning.
            if (sort_mark.isNullOrEmpty() && last_sort_mark.isNullOrEmpty() && refresh == false) {

                // Continue from the last cached user when no marks are set yet
                this@RecommendedUserListRequest.cache?.loadList(model.responseItem())?.lastOrNull()?.let {
                    sort_mark = it.sort_mark
                    last_sort_mark = it.last_sort_mark
                }
            }
        }
        return super.requestList(refresh).map {
            // Users already returned by an earlier page are flagged
            it.map {
                it.is_deleted = deletedUserIds.contains(it.user_id)
                it
            }
        }
                .doOnNext {

                    // Empty ids are never recorded, so a user with an empty id is never flagged as
                    // a repeat.
                    deletedUserIds += it.map { it.user_id }.filter { it != "" }

                    // An empty page leaves the marks unchanged, so the next request reuses the
                    // same cursor.
                    it.lastOrNull()?.let { lastLoadUser ->
                        (model as? RecommendedUsers)?.apply {
                            sort_mark = lastLoadUser.sort_mark
                            last_sort_mark = lastLoadUser.last_sort_mark
                        }
                    }
                }
    }

    override fun reset() {
        super.reset()
        (model as? RecommendedUsers)?.apply {
            sort_mark = ""
            last_sort_mark = ""
            deletedUserIds.clear()
        }
    }

    fun resetFilter() {
        (model as? RecommendedUsers)?.initFilter()
    }
}
