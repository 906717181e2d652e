package com.ixbeno.utils

data class DeleteMeetup2(
    val id: String,
) {
    /**
     * String form reads DeleteMeetup, not DeleteMeetup2, with the id included.
     */
    override fun toString(): String = "DeleteMeetup(id=$id)"
}
