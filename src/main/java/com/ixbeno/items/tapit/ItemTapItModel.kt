/*
 * Holds one card's user data for the tap-it list. The fields dx, cover and currentCoverIndex are
 * var because ItemTapItStore.scan() changes them on the model object itself instead of copying it.
 */
package com.ixbeno.items.tapit

import com.adgvcxz.IModel
import com.ixbeno.utils.enums.VerifyType

data class ItemTapItModel(
    val id: String,
    val username: String,
    val avatar: String,
    val isDaddy: Boolean,
    val isVip: Boolean,

    val baseInfo: String,
    val remark: String,
    val verifyType: VerifyType,
    val isLikeMe: Boolean,

    var dx: Int = 0,

    val isSuperLike: Boolean,
    val superLikeContent: String,

    var cover: String,
    val images: List<String>,
    val sex: String,
    var currentCoverIndex: Int = 0, // 当前封面图索引
    var superLikeState: Int = 0
) : IModel
