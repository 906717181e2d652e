package com.ixbeno.utils

import com.adgvcxz.IMutation

data class DeleteStory(
    val storyId: String,
) : IMutation {
    /**
     * String form: the class name with the id.
     */
    override fun toString(): String = "DeleteStory(storyId=$storyId)"
}
