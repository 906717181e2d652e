// Stand-in for RongCloud Push (io.rong.push.RongPushClient, PushType), a push service that can't be had here:
// no push service runs, so no push notification is ever posted; clearing removes the ones posted under its tag.
package io.rong.push

import android.app.NotificationManager
import android.content.Context
import android.os.Build

enum class PushType { RONG, GOOGLE_FCM }

object RongPushClient {
    const val TAG = "rong_push"

    @JvmStatic
    fun clearAllNotifications(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 23) {
            manager.activeNotifications.filter { it.tag == TAG }.forEach { manager.cancel(it.tag, it.id) }
        }
    }
}
