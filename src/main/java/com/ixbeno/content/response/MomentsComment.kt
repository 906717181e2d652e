/*
 * Holds one comment on a moment as string fields, including the anonymity flags; is_deleted is its
 * only mutable field.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Only to_user_name and to_user_avatar are nullable, so a comment may have no named target, and
 * is_deleted defaults to false when not supplied.
 */
data class MomentsComment(

	val comment_id: String,

	val begins_user_id: String,

	val begins_user_name : String,

	val begins_user_is_anonymous : String,

	val writer_is_anonymous : String,

	val begins_user_avatar: String,

	val to_user_id: String,

	val to_user_name : String?,

	val to_user_is_anonymous : String,

	val to_user_avatar: String?,

	val comment_content: String,

	val create_time: String,

	override var is_deleted: Boolean = false,
	
) : BaseContent(), DeletedContent
