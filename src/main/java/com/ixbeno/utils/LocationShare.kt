/*
 * Plain class bundling coordinates, url and poi. It is not a data class, so it has no value
 * equality.
 */
package com.ixbeno.utils

class LocationShare(
    val latitude: Double,
    val longitude: Double,
    val url: String,
    val poi: String,
)
