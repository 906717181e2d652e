/*
 * Pairs an unread count String with CommentsPushInfo entries.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CommentPush(
    val unread_count:String,
    val list_infos:List<CommentsPushInfo>

): BaseContent()
