/*
 * Wraps a single like status, kept as a string rather than a Boolean.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IsLike (val is_like:String):BaseContent()
