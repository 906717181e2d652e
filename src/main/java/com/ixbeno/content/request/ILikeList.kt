/*
 * Builds a request for a list of LikeMeUser items, with each item's create_time reported as its
 * last mark.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.LikeMeUser

/**
 * limit is a String that defaults to "20", not a number.
 */
data class ILikeList(val limit: String = "20",) : ListRequestModel<LikeMeUser>(){

    override fun responseItem() = LikeMeUser::class.java
    override val api_name = "i_like_list"

    override fun lastMark(data: LikeMeUser): String? {
        return data.create_time
    }
}
