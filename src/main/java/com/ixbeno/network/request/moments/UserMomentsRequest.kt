/*
 * Loads one user's moments through BaseListRequest and applies the user's hidden lists. Reading
 * from cache removes hidden moments and filters out hidden comments. Network pages keep hidden
 * moments, mark them with is_deleted, and filter out hidden comments. The hidden lists are
 * captured when requestList is called, so later changes do not affect a stream already built. Each
 * page's last moment id becomes the paging mark via setLast.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.content.request.GetMomentsList
import com.ixbeno.content.response.Moments
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Function

class UserMomentsRequest(id: String) : BaseListRequest<Moments>(GetMomentsList.user(id)) {
    override val checkUser = true
    override var error = Levels.two
    override fun readCache(): List<Moments> {
        val hide = MomentsHelper.getHiddenMoments()
        val hideComments = MomentsHelper.getHiddenComments()
        // The returned objects are the same cached instances, modified in place by apply.
        return super.readCache().filter { !hide.contains(it.moment_id) }.filter { !hide.contains(it.moment_id) }.map {
            it.apply {
                final_comments = final_comments.filter { !hideComments.contains(it.comment_id) }
            }
        }
    }

    override fun requestList(refresh: Boolean?): Observable<List<Moments>> {
        val hide = MomentsHelper.getHiddenMoments()
        val hideComments = MomentsHelper.getHiddenComments()

        // Runs before HideFilter, so even a hidden last moment sets the mark. An empty page sets
        // nothing.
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
                // Set to true or false each time, so unhiding a moment clears the flag.
                is_deleted = hideMoments.contains(it.moment_id)
            }
        }
    }
}
