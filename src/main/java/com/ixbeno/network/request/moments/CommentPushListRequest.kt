/*
 * Loads pages of comment push notices and, for each page that arrives, marks its newest push on
 * the server and then clears the local unread comment count. requestList adds CommentPushConsumer
 * to the base list stream. deserializeList parses each response through a second request typed as
 * CommentPush and returns its list_infos. The update runs on its own subscription kept in
 * app.disposables, so its result never reaches the list stream.
 */
package com.ixbeno.network.request.moments

import com.adgvcxz.addTo
import com.ixbeno.content.request.GetCommentPush
import com.ixbeno.content.request.UpdateCommentState
import com.ixbeno.content.response.CommentPush
import com.ixbeno.content.response.CommentsPushInfo
import com.ixbeno.content.response.Success
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.app
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class CommentPushListRequest(data: GetCommentPush = GetCommentPush()) : BaseListRequest<CommentsPushInfo>(data) {

    private val pushRequest: BaseRequest<CommentPush> = BaseRequest(data)
    override fun requestList(refresh: Boolean?): Observable<List<CommentsPushInfo>> {
        return super.requestList(refresh).doOnNext(CommentPushConsumer)
    }

    /**
     * Sends the comment state update for the newest push, then clears the unread comment count.
     */
    object CommentPushConsumer : Consumer<List<CommentsPushInfo>> {
        override fun accept(list: List<CommentsPushInfo>) {
            // An empty page sends no update.
            list.firstOrNull()?.let {

                UpdateCommentState(it.message_id).request()
                        .doOnNext(ClearUnreadCommentConsumer)
                        .subscribe().addTo(app.disposables)
            }
        }

        object ClearUnreadCommentConsumer : Consumer<Success> {
            override fun accept(success: Success) {
                UnreadCountManager.clearComment()
            }
        }
    }

    override fun deserializeList(content: String): List<CommentsPushInfo> {
        return pushRequest.deserialize(content).list_infos
    }

}
