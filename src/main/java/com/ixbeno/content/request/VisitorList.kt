/*
 * Paged visitor request: the whole reply is typed as VisitorInfo, and each entry is a VisitorUser.
 */
package com.ixbeno.content.request

import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.VisitorInfo
import com.ixbeno.content.response.VisitorUser

data class VisitorList(
        override var last_info_sort_mark: String = "",
        val limit: String = "20"
) : RequestModel<VisitorInfo>(), IListRequestModel<VisitorUser> {
    /**
     * An entry's interview_time serves as its sort mark, and last_info_sort_mark starts empty.
     */
    override fun lastMark(data: VisitorUser) = data.interview_time

    override val api_name = "vistor_list"

    override fun response(): Class<VisitorInfo> = VisitorInfo::class.java
    override fun responseItem() = VisitorUser::class.java
}
