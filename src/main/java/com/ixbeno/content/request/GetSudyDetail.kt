/*
 * Requests one user's detail, sending the viewer's type, current coordinates from LocationHelper
 * and an is_trace_visit flag.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.location.LocationHelper

data class GetSudyDetail (
    val to_user_id: String,
    val type: String = UserService.user?.type ?: "",
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
    val is_trace_visit: String =
        if (UserService.isVip) {
            /**
             * Gives "1" only for a VIP whose cache holds Traceless true; a missing cache or key
             * compares as not true, so the flag is "0".
             */
            val traceless = UserService.userCache?.getBoolean("Traceless") == true
            if (traceless) "1" else "0"
        } else "0"


): RequestModel<UserDetail>() {

    override val api_name: String = "sudy_detail"

    override fun response(): Class<UserDetail> {
        return UserDetail::class.java
    }

}
