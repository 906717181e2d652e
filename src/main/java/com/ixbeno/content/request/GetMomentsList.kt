/*
 * Builds a request for the moments_list API whose defaults come from the signed-in user
 * (UserService) and the device location (LocationHelper), read once when the instance is created.
 * Filter tuning lives in the mutable wanted_*, age, last_online and distance fields. The
 * companion's user(id) factory makes a variant aimed at one user.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Moments
import com.ixbeno.utils.location.LocationHelper

data class GetMomentsList(val to_user_id: String = "",
                          var type_wanted: String = if (UserService.isTypeD()) "b" else "d",
                          val gender_wanted: String = "",
                          val hidden_moments_languages: List<String> = listOf(),
                          val longitude: String = LocationHelper.getLongitude(),
                          val latitude: String = LocationHelper.getLatitude(),
                          var filter: String = new, // 1=new, 2=nearby, 3=hot
                          var type: String = UserService.user?.type ?: "",
                          val limit: String = "20"): ListRequestModel<Moments>() {

    override val api_name = "moments_list"
    var wanted_country: String = ""
    var wanted_state: String = ""
    var wanted_city: String = ""
    var max_age: String = "80"
    var min_age: String = "18"
    var last_online: String = ""
    var distance: String = "1010"
    override fun lastMark(data: Moments): String? {
        return data.moment_id
    }

    override fun responseItem(): Class<Moments> {
        return Moments::class.java
    }

    companion object {
        const val new = "1"
        const val nearby = "2"
        const val hot = "3"
        /**
         * Clears filter to "", so with to_user_id "42" the key ends in "__42".
         */
        fun user(id: String) =  GetMomentsList(to_user_id = id).apply { this.filter = "" }
    }

    /**
     * Instances differing only in filter or to_user_id get different keys.
     */
    override val key: String
        get() = api_name + "_" + user_id + "_" + filter + "_" + to_user_id
}
