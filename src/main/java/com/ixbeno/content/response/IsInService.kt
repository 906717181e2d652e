/*
 * Holds a mutable list of Order entries in the can_chat field.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IsInService(val can_chat:MutableList<Order>):BaseContent()
