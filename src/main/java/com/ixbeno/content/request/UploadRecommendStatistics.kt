/*
 * Holds the recipient user ID and an action type code as a RequestModel with api_name
 * upload_recommend_statistics, whose response() class is Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class UploadRecommendStatistics(
    val to_user_id: String,
    val type: String,
) : RequestModel<Success>() {
    override val api_name: String = "upload_recommend_statistics"
    override fun response(): Class<Success> = Success::class.java

    /**
     * These are the values for type; the constructor does not check that type is one of them.
     */
    companion object {
        const val PROFILE = "1" // 查看用户资料
        const val LIKE = "2" // 喜欢
        const val MESSAGE = "3" // 发消息
    }
}
