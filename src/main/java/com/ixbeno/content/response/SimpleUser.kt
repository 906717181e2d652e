/*
 * Shared user fields; isDaddy decides from type through ChatType.isD.
 */
package com.ixbeno.content.response

import com.ixbeno.utils.enums.ChatType

interface SimpleUser {
    val user_id: String
    val avatar: String
    val realname: String
    val type: String

    fun isDaddy(): Boolean = ChatType.isD(type)
}
