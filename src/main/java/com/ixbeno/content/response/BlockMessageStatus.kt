/*
 * Holds message-block and being_liked states, both kept as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class BlockMessageStatus(
        val blockmessage_is_open: String,
        val being_liked: String
) : BaseContent()
