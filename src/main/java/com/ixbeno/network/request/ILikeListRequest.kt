/*
 * A list request that sends an ILikeList model and yields LikeMeUser items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.ILikeList
import com.ixbeno.content.response.LikeMeUser
import com.ixbeno.network.base.BaseListRequest

class ILikeListRequest : BaseListRequest<LikeMeUser>(ILikeList())
