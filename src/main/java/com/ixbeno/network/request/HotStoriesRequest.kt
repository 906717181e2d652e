package com.ixbeno.network.request

import com.ixbeno.UserService
import com.ixbeno.content.request.GetHotStories
import com.ixbeno.content.response.Story
import com.ixbeno.network.base.BaseListRequest

class HotStoriesRequest(toUserId: String = "", limit: String = "20") :
        BaseListRequest<Story>(GetHotStories(to_user_id = toUserId, limit = limit)) {

    override val checkUser: Boolean = true

    /**
     * Call before a refresh: the current user type, and the sex filter for another user's stories.
     */
    fun applyGender() {
        (model as GetHotStories).apply {
            type = UserService.user?.type ?: ""
            gender_wanted = if (to_user_id != UserService.user?.user_id) UserService.sexFilter else ""
        }
    }
}
