/*
 * Carries one order record with every value, including duration, cost and status, kept as a
 * string, so callers handle them as text.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Order(
	val user_id: String,
	val order_id: String,
	val type: String,
	val duration: String,
	val cost: String,
	val avatar: String,
	val realname: String,
	val status: String,
	val create_time: String,
	val appeal_status: String,
	val can_appeal: String
) : BaseContent()
