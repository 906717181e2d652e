/*
 * Lists RankingUser items from ranking_list for a ranking_type, and lastMark returns null for
 * every item.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.RankingUser

data class RankingList(
    val ranking_type: String,
    var user_type: String = if (UserService.isTypeD()) "d" else "b",
    var want_user_type: String = if (UserService.isTypeD()) "b" else "d"
) : ListRequestModel<RankingUser>() {

    override val api_name = "ranking_list"
    override fun responseItem() = RankingUser::class.java

    override fun lastMark(data: RankingUser) = null
}
