package com.ixbeno.utils

data class MeetupDeleted(
    val id: String,
) {
    /**
     * String form reads DeleteMeetup, not MeetupDeleted, with the id included.
     */
    override fun toString(): String = "DeleteMeetup(id=$id)"
}
