/*
 * Venue location with an optional address, coordinates and an integer distance value.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class FoursquareLocation(
    val address: String?,
    val lat: Double,
    val lng: Double,
    val distance: Int
) : BaseContent()
