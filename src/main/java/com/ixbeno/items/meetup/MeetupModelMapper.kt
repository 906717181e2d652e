package com.ixbeno.items.meetup

import com.ixbeno.content.response.Meetup

/**
 * Flattens the response: images keep only their URLs, and city comes from city().
 */
fun Meetup.toMeetupModel(): ItemMeetupModel {
    return ItemMeetupModel(
        board_id = board_id,
        user_id = user_id,
        avatar = avatar,
        realname = realname,

        board_type = board_type,
        board_description = board_description,
        images = images.map { it.image_url },
        city = city(),
    )
}
