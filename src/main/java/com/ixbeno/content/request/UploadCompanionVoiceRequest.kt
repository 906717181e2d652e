package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Voice

/**
 * Uploads the companion application's voice introduction ("voice[]"); the reply is the stored voice.
 */
data class UploadCompanionVoiceRequest(val voice_length: String) : RequestModel<Voice>() {
    override val api_name: String = "upload_companion_voice"
    override fun response(): Class<Voice> = Voice::class.java
}
