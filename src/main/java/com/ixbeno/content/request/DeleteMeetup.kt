/*
 * Request that sends board_id under the delete_board api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteMeetup(val board_id: String) : RequestModel<Success>() {

    override val api_name = "delete_board"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
