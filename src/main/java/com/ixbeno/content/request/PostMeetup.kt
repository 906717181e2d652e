/*
 * Builds the add_board request from a board's type, description and place, and declares Meetup as
 * its response type.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Meetup
import com.ixbeno.utils.location.LocationHelper

data class PostMeetup(
    val board_type: String,
    val board_description: String,
    val country: String,
    val state: String,
    val city: String,
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
) : RequestModel<Meetup>() {
    override val api_name = "add_board"

    override fun response() = Meetup::class.java
}
