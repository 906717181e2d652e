package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.content.response.RecommendUser
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.location.LocationHelper

/**
 * Recommended (hot) users under the user's find filter. Pages by the last user's sort_mark and
 * last_sort_mark, which RecommendedUserListRequest carries over.
 */
class RecommendedUsers(
    var type: String = UserService.user?.type.orEmpty(),
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
    val limit: String = "20"
) : ListRequestModel<RecommendUser>() {
    override val api_name: String = "recommended_user_list"

    var sort_mark: String = ""
    var last_sort_mark: String = ""
    var gender_wanted: String = UserService.sexFilter
    var wanted_country: String = ""
    var wanted_state: String = ""
    var wanted_city: String = ""
    var max_age: String = ""
    var min_age: String = ""
    var last_online: String = ""
    var user_with_contact_info: String = ""

    init {
        initFilter()
    }

    override fun responseItem() = RecommendUser::class.java

    override fun lastMark(item: RecommendUser): String? = item.sort_mark

    /**
     * Reads the user's saved find filter (defaults when none is saved) and the current user type.
     */
    fun initFilter() {
        val filter = CacheKey.forSudyFilter(UserService.user?.user_id).load(SudyFilterModel::class.java)
            ?: SudyFilterModel()
        wanted_country = filter.country
        wanted_state = filter.state
        wanted_city = filter.city
        max_age = filter.maxAge.toString()
        min_age = filter.minAge.toString()
        last_online = filter.online
        user_with_contact_info = filter.contact
        gender_wanted = UserService.sexFilter
        type = UserService.user?.type.orEmpty()
    }
}
