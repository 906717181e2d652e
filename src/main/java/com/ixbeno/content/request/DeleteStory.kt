/*
 * Request that sends story_id under the delete_story api name and maps the reply to Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteStory(val story_id: String) : RequestModel<Success>() {

    override val api_name = "delete_story"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
