package com.ixbeno.network.request

import com.ixbeno.content.CountResponse
import com.ixbeno.content.request.VisitorList
import com.ixbeno.content.response.VisitorInfo
import com.ixbeno.content.response.VisitorUser
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseListRequest

/**
 * Users who viewed the current user's profile. The reply carries the number of visitors beside
 * its data, as like_me_list does; count receives it.
 */
class VisitorListRequest(val count: (String) -> Unit) : BaseListRequest<VisitorUser>(VisitorList()) {

    override fun deserializeList(content: String): List<VisitorUser> {
        val response = gson.fromJson(content, CountResponse::class.java)
        if (response.code != "200") throw ApiThrowable(response.code, response.message)
        count(response.count)
        return gson.fromJson(gson.toJsonTree(response.data), VisitorInfo::class.java).list_infos
    }
}
