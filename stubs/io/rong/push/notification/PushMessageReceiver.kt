// Stand-in for RongCloud Push's io.rong.push.notification.PushMessageReceiver and PushNotificationMessage: the
// app's receiver of push notification events (arrived / clicked), which the push service would broadcast.
package io.rong.push.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.rong.push.PushType

class PushNotificationMessage(val targetId: String, val pushTitle: String, val pushContent: String)

abstract class PushMessageReceiver : BroadcastReceiver() {

    abstract fun onNotificationMessageArrived(p0: Context?, p1: PushType?, p2: PushNotificationMessage?): Boolean

    abstract fun onNotificationMessageClicked(p0: Context?, p1: PushType?, p2: PushNotificationMessage?): Boolean

    override fun onReceive(context: Context, intent: Intent) {
        val message = PushNotificationMessage(intent.getStringExtra("targetId") ?: "", intent.getStringExtra("title") ?: "",
                intent.getStringExtra("content") ?: "")
        val type = PushType.values().firstOrNull { it.name == intent.getStringExtra("type") } ?: PushType.RONG
        // The handlers' results are ignored here; in RongCloud Push, returning false makes the SDK
        // post its default notification or handle the click itself.
        when (intent.action) {
            ACTION_ARRIVED -> onNotificationMessageArrived(context, type, message)
            ACTION_CLICKED -> onNotificationMessageClicked(context, type, message)
        }
    }

    companion object {
        const val ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED"
        const val ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED"
    }
}
