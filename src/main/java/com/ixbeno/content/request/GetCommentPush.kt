/*
 * Builds the request for the comment push info list, sending a page size of "20" and the current
 * user's type, which is empty when no user is present. The reply is parsed as CommentPush and each
 * item as CommentsPushInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CommentPush
import com.ixbeno.content.response.CommentsPushInfo

data class GetCommentPush(
    val limit: String = "20",
    val type: String = UserService.user?.type ?: ""
) : RequestModel<CommentPush>(), IListRequestModel<CommentsPushInfo> {

    override var last_info_sort_mark = ""

    override val api_name: String = "comments_push_info"

    override fun responseItem() = CommentsPushInfo::class.java

    /**
     * Each item's message_id becomes its paging mark, so a null id gives a null mark.
     */
    override fun lastMark(data: CommentsPushInfo): String? = data.message_id

    override fun response() = CommentPush::class.java
}
