/*
 * Builds the detail request for one moment, sending the user's type and the current location, and
 * reads the reply as Moments.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Moments
import com.ixbeno.utils.location.LocationHelper

data class GetMoments(
        val moment_id: String,
        val type: String = UserService.user?.type?:"",
        val longitude: String = LocationHelper.getLongitude(),
        val latitude: String = LocationHelper.getLatitude(),
) : RequestModel<Moments>() {

    override val api_name: String = "moment_detail"

    override fun response(): Class<Moments> {
        return Moments::class.java
    }

    /**
     * This replaces the inherited key, so each moment_id gets its own key.
     */
    override val key: String = api_name + "_" + moment_id

}
