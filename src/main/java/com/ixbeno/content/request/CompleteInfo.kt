/*
 * Carries the detailed profile answers as plain strings, every one required with no default, sent
 * under api_name with replies read as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * The first four fields are fixed after construction, while the last seven are vars that can still
 * be changed.
 */
data class CompleteInfo(
        val looking_for: String,
        val body_type: String,
        val hair_color: String,
        val eye_color: String,
        var live_status: String,
        var children_count: String,
        var smoking: String,
        var drinking: String,
        var height: String,
        var ethnicity: String,
        var ideal_date: String
) : RequestModel<Success>() {

    override fun response(): Class<Success> {
        return Success::class.java
    }

    override val api_name: String = "complete_info"

}
