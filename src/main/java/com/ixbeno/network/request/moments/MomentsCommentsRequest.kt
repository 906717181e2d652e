/*
 * Builds a moment's detail screen as one list: the moment itself, followed by its comment pages.
 * When no last mark is set, a load fetches the detail and the first comment page together. Later
 * loads fetch only further pages from commentsRequest, and setLast keeps its mark in step.
 * Comments the user hid stay in network results but are flagged is_deleted, while readCache drops
 * them.
 */
package com.ixbeno.network.request.moments

import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.content.response.Moments
import com.ixbeno.content.response.MomentsComment
import com.ixbeno.items.common.ItemEmptyViewModel
import com.ixbeno.network.base.LastMarkListRequest
import com.ixbeno.utils.MomentsHelper
import io.reactivex.Observable
import io.reactivex.functions.Function

class MomentsCommentsRequest(id: String) : LastMarkListRequest<Any, String> {

    object MomentsToListMapper : Function<Moments, List<Moments>> {
        @Throws(Exception::class)
        override fun apply(it: Moments): List<Moments> {
            return listOf(it)
        }

    }

    /**
     * Receives the two buffered emissions, moments then comments. An empty comment page becomes a
     * single ItemEmptyViewModel, so [M] and [] give [M, placeholder].
     */
    object PrependEmptyItemMapper : Function<List<List<Any>>, List<Any>> {
        @Throws(Exception::class)
        override fun apply(it: List<List<Any>>): List<Any> {
            val third = if (it[1].isEmpty()) {
                listOf(ItemEmptyViewModel())
            } else it[1]


            return it.first() + third
        }

    }

    private val momentsRequest: MomentDetailRequest
    private val commentsRequest: MomentsCommentListRequest
    private var lastCreateTime: String? = null

    init {
        momentsRequest = MomentDetailRequest(id)
        commentsRequest = MomentsCommentListRequest(id)
    }

    // Cached moments followed by its cached comments, without the hidden ones
    override fun readCache(): List<Any> {
        momentsRequest.readFromCache()?.let { moments ->
            commentsRequest.readCache().let {
                return if (it.isEmpty()) {
                    listOf(moments, ItemEmptyViewModel())
                } else {
                    val hiddenComments = MomentsHelper.getHiddenComments()
                    // If every cached comment is hidden, only the moments remains, with no
                    // placeholder.
                    listOf(moments) + it.filter { comment -> comment.comment_id !in hiddenComments }
                }
            }
        }
        return super.readCache()
    }

    override fun requestList(refresh: Boolean?): Observable<List<Any>> {
        // Hidden ids are read once here, so a comment hidden after this call is not flagged in
        // this request's results.
        val hiddenComments = MomentsHelper.getHiddenComments()
        val sourceObservable =

                if (getLast() == null) {
                    // concat keeps the moments first, and buffer(2) joins its one-item list with
                    // the comment page into one emission for PrependEmptyItemMapper.
                    Observable.concat(
                            momentsRequest.request().map(MomentsToListMapper),
                            commentsRequest.requestList().doOnNext {
                                it.lastOrNull()?.let {
                                    setLast(it.create_time)
                                }
                            }
                    )
                            .buffer(2)
                            .map(PrependEmptyItemMapper)
                } else {
                    commentsRequest.requestList()
                }
                        .doOnNext {
                            it.lastOrNull()?.let {
                                setLast(generateLast(it))
                            }
                        }

        return sourceObservable
                .applyHttpSchedulers()
                .catchError(true)
                .map(MarkDeletedMapper(hiddenComments))
    }

    override val hasMore: Boolean
        get() = super.hasMore

    /**
     * Sets both marks, so getLast picks between a first and a later load while commentsRequest
     * pages from the same value.
     */
    override fun setLast(last: String?) {
        lastCreateTime = last
        commentsRequest.setLast(last)
    }

    /**
     * Gives a MomentsComment's comment_id as the mark and null for any other item.
     */
    fun generateLast(data: Any): String? {
        return when (data) {
            is MomentsComment -> data.comment_id
            else -> null
        }
    }

    fun getLast(): String? {
        return lastCreateTime
    }

    /**
     * Clearing the mark makes the next requestList reload the moment detail along with the first
     * comment page.
     */
    override fun reset() {
        setLast(null)
    }

    class MarkDeletedMapper(private val hiddenComments: List<String>) : Function<List<Any>, List<Any>> {
        @Throws(Exception::class)
        override fun apply(list: List<Any>): List<Any> {
            // Builds a new list of the same items, setting each comment's is_deleted in place.
            return list.mapTo(ArrayList(list.size)) {
                if (it is MomentsComment) {
                    it.is_deleted = it.comment_id in hiddenComments
                }
                it
            }

        }

    }
}
