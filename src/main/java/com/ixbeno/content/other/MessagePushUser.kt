/*
 * Carries a user id and a type as strings, both required.
 */
package com.ixbeno.content.other

import com.ixbeno.content.BaseContent

data class MessagePushUser(val user_id: String, val type: String) : BaseContent()
