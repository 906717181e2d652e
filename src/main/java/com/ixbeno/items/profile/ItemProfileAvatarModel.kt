/*
 * Holds the avatar item's state: fixed identity and incoming-like flags, plus mutable images,
 * follow, like and view flags that the presenter updates.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ItemProfileAvatarModel(
    val userId: String,
    val baby: Boolean,
    var images: List<Pair<Int, String>>,
    var video: String,
    var liked: Boolean,
    var premium: Boolean,
    var number: Int,
    var position: Int,
    var canView: Boolean,
    var block: Boolean?,
    var isFollow: Boolean,
    val isLikeMe: Boolean,
    val isSuperLiked: Boolean,
    val isSuperLikeMe: Boolean,
    var isLikeEachOther: Boolean
) : IModel {
}
