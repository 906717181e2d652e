/*
 * Response payload carrying a single remaining_count field, held as a string.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class TextMessageCount(val remaining_count:String): BaseContent()
