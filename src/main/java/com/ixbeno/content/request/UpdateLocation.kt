package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success
import com.ixbeno.utils.location.LocationHelper

/**
 * Sends the device's current coordinates, read when the model is built.
 */
data class UpdateLocation(
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude()
) : RequestModel<Success>() {
    override val api_name: String = "update_location"
    override fun response(): Class<Success> = Success::class.java
}
