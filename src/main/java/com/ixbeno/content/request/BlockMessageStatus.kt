/*
 * Carries the block-message open flag and being-liked flag as BaseContent strings.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent

data class BlockMessageStatus(
        val blockmessage_is_open: String,
        val being_liked:String
) : BaseContent()
