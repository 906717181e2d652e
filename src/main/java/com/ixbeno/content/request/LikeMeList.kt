/*
 * The request is typed in two ways: as a RequestModel whose whole reply is LikeMeInfo, and as an
 * IListRequestModel whose items are LikeMeUser. The page wrapper and its entries therefore use
 * different classes.
 */
package com.ixbeno.content.request

import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.LikeMeInfo
import com.ixbeno.content.response.LikeMeUser

/**
 * last_info_sort_mark is a var that starts empty, so it can change on the same instance between
 * calls.
 */
data class LikeMeList(override var last_info_sort_mark: String = "",
                      val limit: String = "20")
    : RequestModel<LikeMeInfo>(), IListRequestModel<LikeMeUser> {

    override val api_name = "like_me_list"

    override fun response() = LikeMeInfo::class.java

    override fun responseItem() = LikeMeUser::class.java

    /**
     * The mark comes from the item's create_time, so it is null wherever that field is.
     */
    override fun lastMark(data: LikeMeUser): String? {
        return data.create_time
    }
}
