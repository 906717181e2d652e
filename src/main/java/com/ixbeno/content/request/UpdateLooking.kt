package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Changes only what the user is looking for.
 */
data class UpdateLooking(val looking_for: String) : RequestModel<Success>() {
    override val api_name: String = "update_looking"
    override fun response(): Class<Success> = Success::class.java
}
