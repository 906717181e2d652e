package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success
import com.ixbeno.utils.extensions.getAppChannel
import com.ixbeno.utils.extensions.getAppVersionName

data class PostMoments(
    val content_text: String,
    val business_name:String,
    val moments_type: String = "0",
    val longitude: String = getAppVersionName(),
    val latitude: String = getAppChannel(),
    val topic_id: String = "",
) : RequestModel<Success>() {
    override val api_name = "submit_moment"
    override fun response() = Success::class.java
}
