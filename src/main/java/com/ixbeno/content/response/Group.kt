/*
 * Wraps the list of Item entries that belong to one group.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Group(
    val items: List<Item>
) : BaseContent()
