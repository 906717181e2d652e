/*
 * Visitor list response: an unread count kept as a string, plus the visitor entries.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class VisitorInfo(
    /** 未读条数 */
    val unread_count: String,
    val list_infos: List<VisitorUser>
) : BaseContent()
