/*
 * Requests one moment's comment list, 20 at a time, together with the current user's type, or an
 * empty string without a user.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.MomentsComment

data class GetComments(
    val moment_id: String,
    val user_type: String = UserService.user?.type ?: "",
    val limit: String = "20"
) : ListRequestModel<MomentsComment>() {
    override val api_name: String = "moment_comment_list"
    /**
     * moment_id is appended so each moment gets a distinct key, e.g. moment "42" gives
     * "moment_comment_list_42".
     */
    override val key: String = api_name + "_" + moment_id

    override fun lastMark(data: MomentsComment): String? {
        return data.comment_id
    }

    override fun responseItem(): Class<MomentsComment> {
        return MomentsComment::class.java
    }

}
