/*
 * Checks whether a chat type string is exactly "d".
 */
package com.ixbeno.utils.enums

class ChatType {
    companion object {
        fun isD(type: String) = type == "d"
    }
}
