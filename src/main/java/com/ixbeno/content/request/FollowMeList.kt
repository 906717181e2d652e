/*
 * Pages the follower_list call: the whole reply is typed as FollowMeInfo, while each listed entry
 * is typed as FollowMeUser.
 */
package com.ixbeno.content.request

import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.FollowMeInfo
import com.ixbeno.content.response.FollowMeUser

/**
 * The mark starts empty and is a var so it can be replaced between calls, and limit defaults to
 * the string "20".
 */
data class FollowMeList(
    override var last_info_sort_mark: String = "",
    val limit: String = "20"
) : RequestModel<FollowMeInfo>(), IListRequestModel<FollowMeUser> {

    override fun responseItem(): Class<FollowMeUser> {
        return FollowMeUser::class.java
    }

    /**
     * Each user's create_time serves as its mark.
     */
    override fun lastMark(data: FollowMeUser): String? {
        return data.create_time
    }

    override val api_name = "follower_list"

    override fun response(): Class<FollowMeInfo> {
        return FollowMeInfo::class.java
    }
}
