/*
 * Requests a page of 20 companions near the device, filtered by the user's wanted gender and
 * tagged with the local time zone. The default arguments are read when the object is built, so a
 * new instance picks up fresh location values.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Companion
import com.ixbeno.utils.location.LocationHelper
import com.ixbeno.utils.extensions.getTimeZoneName

data class GetCompanionList(
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
    val gender_wanted: String = UserService.sexFilter,
    val limit: String = "20",
    val time_zone: String = getTimeZoneName(),

    ) : ListRequestModel<Companion>() {
    override val api_name: String = "companion_list"


    /**
     * The mark joins status and distance with a comma, e.g. status 1 and distance 3.5 give
     * "1,3.5".
     */
    override fun lastMark(data: Companion) = "${data.status},${data.distance}"

    override fun responseItem(): Class<Companion> {
        return Companion::class.java
    }
}
