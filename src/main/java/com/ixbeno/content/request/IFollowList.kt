/*
 * Requests the list of users being followed, 20 per page by default, using an entry's create_time
 * as the paging cursor.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.FollowMeUser

data class IFollowList(
    val limit: String = "20"
) : ListRequestModel<FollowMeUser>() {
    override val api_name: String = "following_list"
    override fun lastMark(data: FollowMeUser): String? = data.create_time
    override fun responseItem(): Class<FollowMeUser> = FollowMeUser::class.java
}
