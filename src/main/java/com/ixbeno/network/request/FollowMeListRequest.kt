/*
 * Parses each page's reply through infoRequest, a plain BaseRequest built on this request's own
 * FollowMeList model, so the whole reply is read as FollowMeInfo. deserializeList then passes its
 * count on and hands back only its list to the list machinery.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.FollowMeList
import com.ixbeno.content.response.FollowMeInfo
import com.ixbeno.content.response.FollowMeUser
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest

/**
 * The user's followers. count receives the follower count of each page's reply.
 */
class FollowMeListRequest(val count: (String) -> Unit) : BaseListRequest<FollowMeUser>(FollowMeList()) {

    private val infoRequest = object : BaseRequest<FollowMeInfo>(model as FollowMeList) {}

    override fun deserializeList(content: String): List<FollowMeUser> =
        infoRequest.deserialize(content).also { count(it.count) }.list
}
