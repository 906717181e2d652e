/*
 * Pairs a response meta block with the explore result payload.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class FoursquareExplore(
    val meta: Meta,
    val response: Explore
) : BaseContent()
