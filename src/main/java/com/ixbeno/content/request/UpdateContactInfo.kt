package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.content.response.Success

/**
 * Replaces the user's contact info with the given entries.
 */
data class UpdateContactInfo(val contact_info: List<ContactInfo>) : RequestModel<Success>() {
    override val api_name: String = "update_contact_info"
    override fun response(): Class<Success> = Success::class.java
}
