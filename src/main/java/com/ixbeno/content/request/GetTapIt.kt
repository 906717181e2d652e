package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.TapitUser

data class GetTapIt (
    var type: String = UserService.user?.type ?: "0",
    val gender_wanted: String = UserService.sexFilter
) : ListRequestModel<TapitUser>() {

    override val api_name: String = "tapit_list"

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
