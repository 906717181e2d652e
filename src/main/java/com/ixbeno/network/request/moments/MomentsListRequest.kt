/*
 * Loads pages of moments for a type, drops comments hidden locally, and flags moments as deleted
 * when they are hidden or were already loaded on an earlier page. The list of seen ids grows with
 * each page and is emptied only by reset, so it must be reset before a fresh first load.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.UserService
import com.ixbeno.content.request.GetMomentsList
import com.ixbeno.content.response.Moments
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

class MomentsListRequest(type: String) : BaseListRequest<Moments>(GetMomentsList(type = type)) {
    /**
     * Ids from every page loaded since the last reset.
     */
    private val cachedList = mutableListOf<String>()
    override var error = Levels.two

    override val checkUser = true

    override fun requestList(refresh: Boolean?): Observable<List<Moments>> {
        return super.requestList(refresh).map {
            val hiddenMoments = MomentsHelper.getHiddenMoments()
            val hiddenComments = MomentsHelper.getHiddenComments()
            it.map { moments ->
                moments.final_comments = moments.final_comments.filter { c -> !hiddenComments.contains(c.comment_id) }
                // This page's ids are added only after the map, in doOnNext, so moments on the
                // same page never flag each other.
                moments.is_deleted = hiddenMoments.contains(moments.moment_id) || cachedList.contains(moments.moment_id)
                moments
            }
        }.doOnNext {
            // Remember loaded ids so that repeats on later pages are flagged as deleted
            cachedList.addAll(it.map { m -> m.moment_id })
        }
    }

    override fun reset() {
        super.reset()
        cachedList.clear()
    }

    fun applyUserType() {
        // Does nothing unless the model is a GetMomentsList. With no user, type becomes empty.
        if (model is GetMomentsList) {
            (model as GetMomentsList).type = UserService.user?.type ?: ""
            (model as GetMomentsList).type_wanted = if (UserService.isTypeD()) "b" else "d"
        }
    }
}
