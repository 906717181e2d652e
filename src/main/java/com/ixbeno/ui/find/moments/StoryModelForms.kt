package com.ixbeno.ui.find.moments

import com.ixbeno.items.story.ItemStoryModel

/**
 * A story row under the names the hot list fills: nickName, previewUrl, isMyLike, tags (the story
 * words), publishTime, storyWidth, storyHeight and content (the text).
 */
fun ItemStoryModel(
    userId: String,
    nickName: String,
    storyId: String,
    previewUrl: String,
    storyUrl: String,
    isMyLike: Boolean,
    avatar: String,
    tags: String,
    publishTime: String,
    storyWidth: Int,
    storyHeight: Int,
    content: String
): ItemStoryModel = com.ixbeno.items.story.ItemStoryModel(
    userId, nickName, storyId, previewUrl, storyUrl, isMyLike, avatar, tags, publishTime, storyWidth, storyHeight, content
)
