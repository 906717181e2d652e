/*
 * Declares an IMutation pairing a story id with an isLike boolean, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ToggleLikeStory(val storyId:String, val isLike:Boolean):IMutation
