/*
 * Wraps one required action string as a BaseContent value.
 */
package com.ixbeno.content.other

import com.ixbeno.content.BaseContent

data class RichAction(val action: String) : BaseContent()
