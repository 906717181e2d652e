/*
 * Pairs a response meta block with the venue search result payload.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Foursquare(
    val meta: Meta,
    val response: FoursquareSearch
) : BaseContent()
