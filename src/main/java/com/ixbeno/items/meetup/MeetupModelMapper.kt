/*
 * Maps a response Meetup to an ItemMeetupModel, both as an extension and through a wrapper object.
 */
package com.ixbeno.items.meetup

import com.ixbeno.content.response.Meetup

fun Meetup.toMeetupModel(): ItemMeetupModel {
    // Images keep only each image_url; location comes from city().
    return ItemMeetupModel(
        id = board_id,
        userId = user_id,
        avatar = avatar,
        username = realname,

        meetupType = board_type,
        content = board_description,
        images = images.map { it.image_url },
        location = city(),
    )
}

/** The callers' form: MeetupModelMapper.toMeetupModel(meetup). */
object MeetupModelMapper {
    fun toMeetupModel(meetup: Meetup): ItemMeetupModel = meetup.toMeetupModel()
}
