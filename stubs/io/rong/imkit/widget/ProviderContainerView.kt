// Stand-in for RongCloud IMKit's io.rong.imkit.widget.ProviderContainerView: the bubble of a message row,
// showing the message content (its text, or the image of an image message).
package io.rong.imkit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.RichContentMessage

class ProviderContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun setContent(content: MessageContent, direction: Message.MessageDirection) {
        removeAllViews()
        val sent = direction == Message.MessageDirection.SEND
        val pad = (10 * resources.displayMetrics.density).toInt()
        background = GradientDrawable().apply {
            cornerRadius = pad.toFloat()
            setColor(if (sent) 0xFF1E88E5.toInt() else 0xFFEEEEEE.toInt())
        }
        // Only image messages get an image view; every other content is drawn as text. IMKit
        // renders each message type through its registered provider instead.
        if (content is ImageMessage) {
            addView(ImageView(context).apply {
                adjustViewBounds = true
                maxHeight = pad * 20
                setImageURI(content.localUri)
            })
        } else {
            addView(TextView(context).apply {
                setPadding(pad, pad, pad, pad)
                setTextColor(if (sent) Color.WHITE else 0xFF212121.toInt())
                text = if (content is RichContentMessage) "${content.title}\n${content.content}" else content.summary
            })
        }
    }
}
