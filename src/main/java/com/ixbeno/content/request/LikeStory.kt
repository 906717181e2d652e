/*
 * Request setting the like state of a story, with its reply typed as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class LikeStory(val story_id: String, val is_like: String) : RequestModel<Success>() {
    override fun response() = Success::class.java
    override val api_name: String = "like_story"

    companion object {
        /**
         * Passes "0" as is_like. Any other value has to go through the constructor.
         */
        fun dislike(id: String) = LikeStory(id, "0")
    }
}
