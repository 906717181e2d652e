/*
 * Wraps the list of venues returned by a venue search.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class FoursquareSearch(
    val venues: List<Venue>
) : BaseContent()
