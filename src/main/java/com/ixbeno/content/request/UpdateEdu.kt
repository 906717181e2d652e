package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Changes only the education of the profile.
 */
data class UpdateEdu(val education: String) : RequestModel<Success>() {
    override val api_name: String = "update_edu"
    override fun response(): Class<Success> = Success::class.java
}
