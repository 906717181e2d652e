package com.ixbeno.network.request.find

import com.ixbeno.content.request.GetFindSomeoneList
import com.ixbeno.content.response.PushUser
import com.ixbeno.network.base.BaseListRequest

/**
 * One recommendation list of the find screen (find_type "1".."7", see GetFindSomeoneList).
 */
class FindSomeoneRequest(findType: String) : BaseListRequest<PushUser>(GetFindSomeoneList(findType)) {
    override val checkUser: Boolean = true
}
