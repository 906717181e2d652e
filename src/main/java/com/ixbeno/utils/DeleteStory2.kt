package com.ixbeno.utils

import com.adgvcxz.IMutation

data class DeleteStory2(
    val storyId: String,
) : IMutation {
    /**
     * String form reads DeleteStory, not DeleteStory2, with the id included.
     */
    override fun toString(): String = "DeleteStory(storyId=$storyId)"
}
