/*
 * Holds one story post with its author's SimpleUser fields, media URLs, text, size and a mutable
 * deleted flag.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field has a default, so Story() builds a blank one; size defaults to 720 by 1280.
 */
data class Story(
    val story_id: String = "",
    val sex: String = "",
    override val user_id: String = "",
    override val type: String = "",
    override val realname: String = "",
    override val avatar: String = "",
    val cover_url: String = "",
    val story_url: String = "",
    val story_words: String = "",
    val story_duration: String = "",
    val story_width: String = "720",
    val story_height: String = "1280",
    val is_like: String = "",
    val create_date: String = "",
    override var is_deleted: Boolean = false
) : BaseContent(), SimpleUser, DeletedContent {


}
