/*
 * Produces one unread badge count, preferring likes over visitors. It asks for the like-me count
 * and falls back to the visitor count if that count is zero or the request fails. Counts are
 * parsed from strings, a zero result is dropped, and a positive result is broadcast as a
 * LikeVisitorCountChanged event.
 */
package com.ixbeno.network.request.account

import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.ixbeno.content.other.LikeVisitorCount
import com.ixbeno.content.request.LikeMeList
import com.ixbeno.content.request.VisitorList
import com.ixbeno.content.response.LikeMeInfo
import com.ixbeno.content.response.VisitorInfo
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.LikeVisitorCountChanged
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class LikeVisitorCountFetcher {

    /**
     * Nothing is emitted when the chosen count is zero, so subscribers only hear about positive
     * counts. The fallback VisitorCountRequest is created when this method runs, even if the like
     * request later succeeds.
     */
    fun fetchLikeVisitorCount(): Observable<LikeVisitorCount> {
        return LikeMeCountRequest().request()
                .flatMap {
                    // 有喜欢计数则直接返回，否则请求访客计数
                    val unreadCount = it.unread_count.toIntOrNull() ?: 0
                    // An unread_count of "5" gives LikeVisitorCount(true, 5). Values of "0", empty
                    // or non-numeric parse to 0 and take the visitor branch.
                    if (unreadCount > 0) {
                        LikeVisitorCount(true, unreadCount).toObservable()
                    }
                    else {
                        // The false flag marks a visitor count. For example, a visitor
                        // unread_count of "3" yields LikeVisitorCount(false, 3).
                        VisitorCountRequest().request()
                                .map(unreadCountMapper)
                                .catchError(false)
                    }
                }
                // 出错时改为请求访客计数
                .onErrorResumeNext(VisitorCountRequest().request()
                        .map(visitorCountMapper)
                        .catchError(false))
                // 计数为零则过滤掉
                .filter(positiveCountPredicate)
                .doOnNext(likeVisitorCountChangedPoster)
    }


    /**
     * The inner request classes only set the error level, while the fetch logic lives in
     * fetchLikeVisitorCount.
     */
    inner class LikeMeCountRequest : BaseRequest<LikeMeInfo>(model = LikeMeList()) {
        private val errorLevel = Levels.three

        override val error: Int get() = errorLevel
    }

    inner class VisitorCountRequest : BaseRequest<VisitorInfo>(model = VisitorList()) {
        private val errorLevel = Levels.three

        override val error: Int get() = errorLevel
    }


    private object unreadCountMapper : Function<VisitorInfo, LikeVisitorCount> {
        override fun apply(it: VisitorInfo): LikeVisitorCount {
            val unreadCount = it.unread_count.toIntOrNull() ?: 0
            return LikeVisitorCount(false, unreadCount)
        }
    }

    private object visitorCountMapper : Function<VisitorInfo, LikeVisitorCount> {
        override fun apply(it: VisitorInfo): LikeVisitorCount {
            val unreadCount = it.unread_count.toIntOrNull() ?: 0
            return LikeVisitorCount(false, unreadCount)
        }
    }

    private object positiveCountPredicate : Predicate<LikeVisitorCount> {
        override fun test(it: LikeVisitorCount): Boolean {
            // Zero or negative counts are dropped here, before the change event is posted.
            return it.count > 0
        }
    }

    private object likeVisitorCountChangedPoster : Consumer<LikeVisitorCount> {
        override fun accept(count: LikeVisitorCount) {
            LikeVisitorCountChanged(count).post()
        }
    }

}
