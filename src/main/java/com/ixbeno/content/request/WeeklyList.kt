/*
 * Weekly-list request whose user types are set from the current user's type each time an instance
 * is built.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.WeeklyUser

data class WeeklyList(
        val user_type: String = if (UserService.isTypeD()) {
            "d"
        } else {
            "b"
        },
        val want_user_type : String = if (UserService.isTypeD()) {
            "b"
        } else {
            "d"
        },
        var last_sort_mark : String = ""
) : ListRequestModel<WeeklyUser>() {
    override val api_name = "star_weekly"

    override fun lastMark(data: WeeklyUser) = data.start_time

    override fun responseItem() = WeeklyUser::class.java
}
