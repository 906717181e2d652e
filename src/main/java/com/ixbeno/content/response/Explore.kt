/*
 * Wraps a list of Group values as a BaseContent response.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Explore(
    val groups: List<Group>
) : BaseContent()
