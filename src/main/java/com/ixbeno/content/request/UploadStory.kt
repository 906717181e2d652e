/*
 * Carries video_words plus the story's duration, width and height, all as strings, as a
 * RequestModel whose response() class is StoryId.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.StoryId

data class UploadStory(val video_words: String, val story_duration: String, val story_width: String, val story_height: String) : RequestModel<StoryId>() {
    override val api_name: String = "upload_story"
    override fun response(): Class<StoryId> = StoryId::class.java
}
