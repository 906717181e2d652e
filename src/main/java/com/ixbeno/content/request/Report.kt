package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Reports a user, or one of their moments, stories or answers (ids left empty when not about one).
 * Sent as multipart with the evidence images in "img[]".
 */
data class Report(
    val to_user_id: String,
    val moment_id: String,
    val report_type: String,
    val reasons: String,
    val content: String,
    val story_id: String = "",
    val answer_id: String = ""
) : RequestModel<Success>() {
    override val api_name: String = "report"
    override fun response(): Class<Success> = Success::class.java
}
