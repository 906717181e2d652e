/*
 * Loads moments for one hashtag through BaseListRequest and hides what the user has marked hidden.
 * Cached reads drop hidden moments entirely and strip hidden comments. Network results keep hidden
 * moments but set is_deleted and strip hidden comments. The hidden lists are read once when
 * requestList is called, so anything hidden after that does not affect that stream. The last
 * moment id of each page is stored as the paging mark.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.content.request.GetTopicMoments
import com.ixbeno.content.response.Moments
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Function

class TopicMomentsRequest(hashTagId: String) : BaseListRequest<Moments>(GetTopicMoments(hashTagId)) {
    override val checkUser = true
    override var error = Levels.two
    override fun readCache(): List<Moments> {
        val hide = MomentsHelper.getHiddenMoments()
        val hideComments = MomentsHelper.getHiddenComments()
        // apply changes the cached Moments objects in place rather than copying them.
        return super.readCache().filter { !hide.contains(it.moment_id) }.filter { !hide.contains(it.moment_id) }.map { it ->
            it.apply {
                final_comments = final_comments.filter { !hideComments.contains(it.comment_id) }
            }
        }
    }

    override fun requestList(refresh: Boolean?): Observable<List<Moments>> {
        val hide = MomentsHelper.getHiddenMoments()
        val hideComments = MomentsHelper.getHiddenComments()

        // The mark is set from the unfiltered page, and an empty page leaves the mark unchanged.
        return super.requestList(refresh).doOnNext {
            it.lastOrNull()?.let {
                setLast(it.moment_id)
            }
        }.map(HideFilter(hide, hideComments))
    }

    // Drops hidden comments and flags hidden moments as deleted.
    private class HideFilter(val hideMoments: List<String>, val hideComments: List<String>) : Function<List<Moments>, List<Moments>> {
        override fun apply(it: List<Moments>): List<Moments> = it.map {
            it.apply {
                final_comments = final_comments.filter { it ->
                    !hideComments.contains(it.comment_id)
                }
                // Recomputed on every pass, so a moment that is no longer hidden gets false.
                is_deleted = hideMoments.contains(it.moment_id)
            }
        }
    }
}
