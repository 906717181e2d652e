/*
 * Describes a comment submission on a moment aimed at another user; the reply type is
 * MomentsComment.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.MomentsComment

data class SubmitComment(
    val moment_id: String,
    val to_user_id: String,
    val comment_content: String,
    val type: String = UserService.user?.type ?: ""
) : RequestModel<MomentsComment>() {
    override val api_name: String = "submit_moment_comment"
    override fun response(): Class<MomentsComment> = MomentsComment::class.java
}
