/*
 * Carries one comment notification as an immutable data class, naming who acted, which moment and
 * comment it targets, and its read and deletion state.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field, the flags included, is a String, so callers compare or parse values themselves;
 * data class equality covers all sixteen fields.
 */
data class CommentsPushInfo(
    val message_id: String,
    val target_user_name: String,
    val target_user_avatar: String,
    val target_user_is_anonymous: String,
    val target_user_id: String,
    val target_moment_id: String,
    val target_moment_image: String,
    val target_comment_id: String,
    val target_comment_content: String,
    val target_moment_is_deleted: String,
    val target_comment_is_deleted: String,
    val is_readed: String,
    val msg_type: String,
    val target_user_anonymous_name: String,
    val target_user_anonymous_avatar: String,
    val target_moment_is_video: String
) : BaseContent()
