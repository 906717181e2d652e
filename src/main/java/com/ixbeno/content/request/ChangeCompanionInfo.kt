/*
 * Sends edited companion details, including contact, services, working hours, languages and voice,
 * and is answered with CompanionStatus.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CompanionStatus
import com.ixbeno.utils.extensions.getTimeZoneName

data class ChangeCompanionInfo(
        val submission_id: String,
        val contact_type: String,
        val contact_info: String,
        val services: List<String>,
        val start_time: String,
        val end_time: String,
        val languages: String,
        val occupation: String,
        val voice_id: String,
        val time_zone: String = getTimeZoneName()
): RequestModel<CompanionStatus>() {
    override val api_name="edit_companion_info"
    override fun response()=CompanionStatus::class.java
}
