/*
 * Answer request for a sugartalks_id; the user type and the coordinates default to values read
 * when the object is built, not when it is sent.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.SubmitAnswerResult
import com.ixbeno.utils.location.LocationHelper

/**
 * Leaving type out evaluates UserService.user!!, which throws NullPointerException when user is
 * null.
 */
data class SubmitAnswer(val sugartalks_id: String, val content_text: String, val is_anonymous: String,
                        val type: String = UserService.user!!.type,
                        val longitude: String = LocationHelper.getLongitude(),
                        val latitude: String = LocationHelper.getLatitude()) : RequestModel<SubmitAnswerResult>() {
    override val api_name: String = "submit_sudytalks_answer"
    override fun response(): Class<SubmitAnswerResult> = SubmitAnswerResult::class.java
}
