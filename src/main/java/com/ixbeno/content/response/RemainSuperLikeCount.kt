package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 用户的剩余超级Like数量
 */
data class RemainSuperLikeCount(
    // 用户的超级喜欢剩余数量
    val super_like_count: Int
) : BaseContent()
