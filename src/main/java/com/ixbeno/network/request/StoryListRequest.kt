/*
 * Lists stories, optionally for one target user and page size, and lets callers fill in user-based
 * filters on the request model.
 */
package com.ixbeno.network.request

import com.ixbeno.UserService
import com.ixbeno.content.request.GetStories
import com.ixbeno.content.response.Story
import com.ixbeno.network.base.BaseListRequest

open class StoryListRequest(toUserId: String = "", limit: String = "20") :
        BaseListRequest<Story>(GetStories(to_user_id = toUserId, limit = limit)) {

    /**
     * Set to true for this request.
     */
    override val checkUser: Boolean = true

    /**
     * Mutates the model in place: type comes from the current user or is cleared, and the sex
     * filter is applied only when the target differs from the current user's id.
     */
    fun applyUserFilters() {
        if (model is GetStories) {
            (model as GetStories).type = UserService.user?.type ?: ""
            (model as GetStories).gender_wanted = if ((model as GetStories).to_user_id != UserService.user?.user_id) UserService.sexFilter else ""
        }
    }
}
