package com.ixbeno.network.request

import com.ixbeno.content.request.GetTopics
import com.ixbeno.content.response.Topic
import com.ixbeno.network.base.BaseListRequest

class TopicListRequest : BaseListRequest<Topic>(GetTopics()) {
    /**
     * Topics come in one page, so paging never asks for more.
     */
    override val hasMore: Boolean
        get() = false
}
