/*
 * Builds the list request for hot stories shown for to_user_id, with defaults taken from the
 * current user when the request is created, and reads each returned item as a Story.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Story

data class GetHotStories(
    val to_user_id: String,
    var gender_wanted: String = if (to_user_id == UserService.user?.user_id) "" else UserService.sexFilter,
    var type: String = UserService.user?.type ?: "",
    var limit: String = "20"
) : ListRequestModel<Story>() {

    override fun responseItem(): Class<Story> {
        return Story::class.java
    }

    override val api_name: String = "get_hot_story_list"

    override fun lastMark(data: Story): String {
        return data.story_id
    }

    /**
     * Adding to_user_id gives each target user a separate key.
     */
    override val key: String = super.key + to_user_id

}
