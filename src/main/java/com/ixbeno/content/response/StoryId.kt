/*
 * Wraps a single story id string as a content object.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class StoryId(
    val story_id: String
) : BaseContent()
