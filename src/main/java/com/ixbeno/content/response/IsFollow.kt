/*
 * Wraps a single follow status, kept as a string rather than a Boolean.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IsFollow (val is_follow:String):BaseContent()
