/*
 * Sends a super like with a message to another user; the reply reports the remaining super-like
 * count as RemainSuperLikeCount.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.RemainSuperLikeCount

data class SuperLikeSomeone(val to_user_id: String, val content: String) : RequestModel<RemainSuperLikeCount>() {
    override val api_name: String = "add_super_like"
    override fun response(): Class<RemainSuperLikeCount> = RemainSuperLikeCount::class.java
}
