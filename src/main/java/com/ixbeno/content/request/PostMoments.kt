/*
 * Builds the submit_moment request from text and a business name, and declares Success as its
 * response type.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success
import com.ixbeno.utils.location.LocationHelper

data class PostMoments(
    val content_text: String,
    val business_name:String,
    val moments_type: String = "0",
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
    val topic_id: String = "",
) : RequestModel<Success>() {
    override val api_name = "submit_moment"
    override fun response() = Success::class.java
}
