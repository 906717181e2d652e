/*
 * Models the companion_chat request for one target user, with IsInService as the response class.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IsInService

/**
 * to_user_id has no default, while type is the current user's type at construction, or an empty
 * string when there is none.
 */
data class GetCanChat(
    val to_user_id: String,
    val type: String = UserService.user?.type ?: "",
) : RequestModel<IsInService>() {
    override val api_name = "companion_chat"
    override fun response() = IsInService::class.java
}
