/*
 * Requests user_board_list for Meetup items, 20 per call by default, and uses each item's
 * create_time as its mark.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Meetup

data class GetMyMeetups(val limit: String = "20") : ListRequestModel<Meetup>() {

    override val api_name = "user_board_list"

    override fun lastMark(data: Meetup): String {
        return data.create_time
    }

    override fun responseItem(): Class<Meetup> {
        return Meetup::class.java
    }
}
