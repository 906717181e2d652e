/*
 * Requests one user's story list, 20 items per page by default, with type and gender filters taken
 * from the logged-in user.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Story

/**
 * gender_wanted is blank when to_user_id is the current user's own id, so no sex filter is sent
 * for one's own stories.
 */
data class GetStories (
    val to_user_id: String,
    var gender_wanted: String = if (to_user_id == UserService.user?.user_id) "" else UserService.sexFilter,
    var type: String = UserService.user?.type ?: "",
    var limit: String = "20"

) : ListRequestModel<Story>() {

        override val api_name: String = "get_story_list"

        /**
         * Appending to_user_id keeps each user's story list under its own key.
         */
        override val key: String = super.key + to_user_id

        /**
         * Each story's story_id is its page mark.
         */
        override fun lastMark(data: Story): String {
            return data.story_id
        }

        override fun responseItem(): Class<Story> {
            return Story::class.java
        }

}
