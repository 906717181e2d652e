/*
 * Rong push receiver whose two callbacks return false for each arriving or clicked notification of
 * any push type, reporting neither event as handled.
 */
package com.ixbeno.utils.rong

import android.content.Context
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

/**
 * Rong IM push receiver.
 */
class RongPushReceiver : PushMessageReceiver() {


    override fun onNotificationMessageArrived(p0: Context?, p1: PushType?, p2: PushNotificationMessage?): Boolean {
        return false
    }

    override fun onNotificationMessageClicked(p0: Context?, p1: PushType?, p2: PushNotificationMessage?): Boolean {
        return false
    }




}
