package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 返回某用户的Sugars列表
 */
data class ReceivedSugarsModel(
    // 未读消息数
    val unread_count: String,
    val list_infos: MutableList<SugarModel>,
) : BaseContent()
