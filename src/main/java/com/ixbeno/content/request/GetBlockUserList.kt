/*
 * Models the obtain_blacklist list request for BlockUser items, asking for twenty per call unless
 * limit is given.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.BlockUser

/**
 * The type default is read from UserService when the request is built, so it becomes an empty
 * string if no user is set then.
 */
data class GetBlockUserList(
    val limit: String = "20",
    val type: String = UserService.user?.type ?: "",
) : ListRequestModel<BlockUser>() {
    override val api_name = "obtain_blacklist"
    /**
     * Each item's add_time serves as its mark.
     */
    override fun lastMark(data: BlockUser) = data.add_time
    override fun responseItem() = BlockUser::class.java
}
