/*
 * Requests one user's profile as UserProfile and sends the caller's coordinates, which
 * LocationHelper supplies when the instance is created.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.UserProfile
import com.ixbeno.utils.location.LocationHelper

/**
 * As a data class, its equality covers to_user_id and both coordinates.
 */
data class GetUserDetail(val to_user_id: String,
                         val longitude: String = LocationHelper.getLongitude(),
                         val latitude: String = LocationHelper.getLatitude()
                         ) : RequestModel<UserProfile>() {
    override val api_name = "im_get_user_detail"
    override fun response() = UserProfile::class.java
}
