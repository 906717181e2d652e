/*
 * Carries the voice_length string for a voice upload, as a RequestModel whose response() class is
 * Voice.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Voice

data class UploadVoiceRequest(val voice_length: String) : RequestModel<Voice>() {
    override val api_name: String = "upload_voice"
    override fun response(): Class<Voice> = Voice::class.java
}
