/*
 * Keeps five unread counts in memory: loadAll fills four of them from server requests, and the IM
 * client supplies the chat count. Every update arrives asynchronously, so the getters return zero
 * or the last value until a reply comes. The clear methods reset single counts, and clearAll also
 * drops pending server replies.
 */
package com.ixbeno.utils

import com.torririx.base.util.ex.catchError
import com.ixbeno.content.request.FollowMeList
import com.ixbeno.content.request.GetCommentPush
import com.ixbeno.content.request.LikeMeList
import com.ixbeno.content.request.ReceivedSugarsList
import com.ixbeno.content.response.CommentPush
import com.ixbeno.content.response.FollowMeInfo
import com.ixbeno.content.response.LikeMeInfo
import com.ixbeno.content.response.ReceivedSugarsModel
import com.ixbeno.network.base.BaseRequest
import io.reactivex.disposables.CompositeDisposable
import io.rong.imlib.RongIMClient

/**
 * Unread counts of the signed-in user: likes, followers, received sugars, comment notices (from
 * the server's list infos) and chat messages (from the IM client). Cleared when a list is opened
 * and on logout.
 */
object UnreadCountManager {
    /**
     * Holds the four server subscriptions so clearAll can dispose of them.
     */
    private val disposables = CompositeDisposable()
    private var like = 0
    private var follow = 0
    private var sugar = 0
    private var comment = 0
    private var message = 0

    fun getLike() = like
    fun getFollow() = follow
    fun getSugar() = sugar
    fun getComment() = comment
    fun getMessage() = message

    fun loadAll() {
        // The four requests run at once and finish in any order; each one writes only its own
        // count.
        disposables.add(BaseRequest<LikeMeInfo>(LikeMeList()).request().catchError(false)
            .subscribe { like = it.unread_count.toIntOrNull() ?: 0 })
        // unread_count is text: "12" becomes 12, and an empty or non-numeric value becomes 0.
        disposables.add(BaseRequest<FollowMeInfo>(FollowMeList()).request().catchError(false)
            .subscribe { follow = it.unread_count.toIntOrNull() ?: 0 })
        disposables.add(BaseRequest<ReceivedSugarsModel>(ReceivedSugarsList()).request().catchError(false)
            .subscribe { sugar = it.unread_count.toIntOrNull() ?: 0 })
        disposables.add(BaseRequest<CommentPush>(GetCommentPush()).request().catchError(false)
            .subscribe { comment = it.unread_count.toIntOrNull() ?: 0 })
        loadMessageCount()
    }

    fun loadMessageCount() {
        // The count is answered in a callback; a null count and any error both set it to 0.
        RongIMClient.getInstance().getTotalUnreadCount(object : RongIMClient.ResultCallback<Int>() {
            override fun onSuccess(count: Int?) {
                message = count ?: 0
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                message = 0
            }
        })
    }

    fun updateMessage() = loadMessageCount()

    fun clearLike() {
        like = 0
    }

    fun clearFollow() {
        follow = 0
    }

    fun clearSugar() {
        sugar = 0
    }

    fun clearComment() {
        comment = 0
    }

    fun clearAll() {
        // Disposed first, so a server reply still in flight cannot bring a count back after the
        // reset.
        disposables.clear()
        like = 0
        follow = 0
        sugar = 0
        comment = 0
        message = 0
    }
}
