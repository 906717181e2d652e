/*
 * Holds an event's open flag, display text and gift flag as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class ChineseActivity(
        val is_open: String,
        // 显示的文字
        val description: String,
        val is_get_gift: String
) : BaseContent()
