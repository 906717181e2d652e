// Stand-in for RongCloud IMLib's message contents in io.rong.message (the library can't be had here): text,
// rich content (title, text, image link and the app's extra), location, image and voice.
package io.rong.message

import android.net.Uri
import io.rong.imlib.model.MessageContent

class TextMessage(var content: String) : MessageContent() {
    var extra: String? = null
    override val summary get() = content

    companion object {
        @JvmStatic
        fun obtain(text: String) = TextMessage(text)
    }
}

class RichContentMessage(var title: String, var content: String, var imgUrl: String) : MessageContent() {
    var url: String = ""
    var extra: String = ""
    override val summary get() = title

    companion object {
        @JvmStatic
        fun obtain(title: String, content: String, imgUrl: String) = RichContentMessage(title, content, imgUrl)
    }
}

class LocationMessage(var lat: Double, var lng: Double, var poi: String, var imgUri: Uri?) : MessageContent() {
    override val summary get() = "[Location] $poi"

    companion object {
        @JvmStatic
        fun obtain(lat: Double, lng: Double, poi: String, imgUri: Uri?) = LocationMessage(lat, lng, poi, imgUri)
    }
}

class ImageMessage(var localUri: Uri) : MessageContent() {
    override val summary get() = "[Image]"

    companion object {
        @JvmStatic
        fun obtain(uri: Uri) = ImageMessage(uri)
    }
}

/** A voice message; recording sound is a device matter, so it carries only its length. */
class VoiceMessage(var uri: Uri?, var duration: Int) : MessageContent() {
    override val summary get() = "[Voice] $duration\""
}
