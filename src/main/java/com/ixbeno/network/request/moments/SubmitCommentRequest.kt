/*
 * Submits a comment on a moment. For each returned comment it first posts a CommentAdded event
 * with the moment id, then marks a task done through TaskListRequest. A failed submit skips both
 * steps.
 */
package com.ixbeno.network.request.moments

import com.torririx.base.util.ex.post
import com.ixbeno.content.request.SubmitComment
import com.ixbeno.content.response.MomentsComment
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.TaskListRequest
import com.ixbeno.utils.CommentAdded
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 发表评论的具体请求
 */
class SubmitCommentRequest(private val momentsId: String, content: String, toUserId: String) : BaseRequest<MomentsComment>(SubmitComment(momentsId, toUserId, content)) {

    /**
     * Every submit checks the user and uses error level Levels.two.
     */
    override val checkUser: Boolean = true

    override val error: Int = Levels.two

    override fun request(): Observable<MomentsComment> {
        return super.request()
                .doOnNext { comment ->
                    CommentAdded(momentsId, comment).post()
                }
                .doOnNext(SubmitCommentCompleteConsumer)
    }

    object SubmitCommentCompleteConsumer : Consumer<MomentsComment> {
        override fun accept(t: MomentsComment) {
            TaskListRequest.completeTaskByType("10")
        }
    }
}
