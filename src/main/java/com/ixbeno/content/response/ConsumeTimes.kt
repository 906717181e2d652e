/*
 * Holds a user's remaining conversation count, tagged by relation.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 对话剩余量
 * @property relation 0 文字消费量
 */
data class ConsumeTimes(
    val user_id: String,
    val relation: String,
    val consume_times: String
) : BaseContent() {

    /**
     * 是否是文字
     */
    fun isText(): Boolean {
        // Exact string match, so only "0" means text.
        return relation == "0"
    }
}
