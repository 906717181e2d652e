/*
 * Requests a page of PushUser entries for one find_type. It fills the filters from the current
 * user and the device location when the object is built. The find_type picks the default sort
 * order, scopes the cache key and chooses which field of the last item marks the next page.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.PushUser
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.location.LocationHelper

data class GetFindSomeoneList(val find_type: String,
                              val order_type: String = if ("1356".contains(find_type)) "nearby" else "time",
                              val sex_filter: String = UserService.user?.sex_filter ?: "",
                              val want_type: String = if (UserService.user?.type == "b") "d" else "b",
                              val sex: String = UserService.user?.sex ?: "",
                              val user_type: String = UserService.user?.type ?: "",
                              val limit: String = "20",
                              val longitude: String = LocationHelper.getLongitude(),
                              val latitude: String = LocationHelper.getLatitude()) : ListRequestModel<PushUser>() {

    override val api_name: String = "get_find_someone_list"

    /**
     * Adding find_type to the key keeps each list kind in its own cache entry.
     */
    override val cache: CacheKey = CacheKey(response().simpleName, api_name + "_" + find_type)

    // Nearby lists page by distance, the others by last online time
    override fun lastMark(data: PushUser): String? {
        return when (find_type) {
            // These four ids are the ones the default order_type sorts by nearby, so the mark
            // follows that order.
            daddyContact, daddyNearby, babyNearby, babyLike -> data.nearby
            else -> data.online_date
        }
    }

    override fun responseItem(): Class<PushUser> {
        return PushUser::class.java
    }

    companion object {

        const val daddyContact = "1"
        const val daddyAvatar = "2"
        const val daddyNearby = "3"
        const val daddyLike = "4"
        const val babyNearby = "5"
        const val babyLike = "6"
        const val babyAvatar = "7"
    }
}
