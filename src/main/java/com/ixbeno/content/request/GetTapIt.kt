package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.TapitUser
import com.ixbeno.ui.tapit.TapitFilterModel
import com.ixbeno.utils.CacheKey

data class GetTapIt (
    var type: String = UserService.user?.type ?: "0",
    val gender_wanted: String = UserService.sexFilter
) : ListRequestModel<TapitUser>() {

    override val api_name: String = "tapit_list"

    // The filter saved on the Cards tab's filter screen (TapitFilterActivity)
    var min_age = ""
    var max_age = ""
    var distance = ""

    init {
        initFilter()
    }

    /** Reads the saved filter (the defaults when none is saved), so a reload after a save uses it. */
    fun initFilter() {
        val filter = CacheKey.forTapitFilter(UserService.user?.user_id).load(TapitFilterModel::class.java) ?: TapitFilterModel()
        min_age = filter.minAge.toString()
        max_age = filter.maxAge.toString()
        distance = filter.distance.toString()
    }

    /**
     * Returns the same empty mark for every item.
     */
    override fun lastMark(data: TapitUser): String {
        return ""
    }

    override fun responseItem(): Class<TapitUser> {
        return TapitUser::class.java
    }

}
