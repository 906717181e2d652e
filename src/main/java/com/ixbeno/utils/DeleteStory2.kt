package com.ixbeno.utils

import com.adgvcxz.i_2

data class DeleteStory2(
    val storyId: String,
) : i_2 {
    /**
     * String form reads DeleteStory, not DeleteStory2, with the id included.
     */
    override fun toString(): String = "DeleteStory(storyId=$storyId)"
}
