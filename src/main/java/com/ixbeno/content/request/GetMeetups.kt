/*
 * Builds the list request for meetups and reads each item as a Meetup.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Meetup

data class GetMeetups(
    val limit: String = "20"
) : ListRequestModel<Meetup>() {

    override fun responseItem(): Class<Meetup> {
        return Meetup::class.java
    }

    override val api_name: String = "board_list"

    /**
     * This returns the item's create_time, not an id.
     */
    override fun lastMark(data: Meetup): String {
        return data.create_time
    }

}
