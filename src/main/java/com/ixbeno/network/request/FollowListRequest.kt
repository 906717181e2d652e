/*
 * A list request that sends an IFollowList model and yields FollowMeUser items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.IFollowList
import com.ixbeno.content.response.FollowMeUser
import com.ixbeno.network.base.BaseListRequest

class FollowListRequest : BaseListRequest<FollowMeUser>(IFollowList())
