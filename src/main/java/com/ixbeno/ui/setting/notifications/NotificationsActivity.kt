/*
 * Shows the account's message-notification switch and saves each change on the server before
 * storing it in the local user. The switch starts from UserService.user. A click sends the new
 * value, then sets both the stored user and the switch from whatever value the request chain ends
 * with.
 */
package com.ixbeno.ui.setting.notifications

import android.os.Bundle
import com.adgvcxz.addTo
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.MessageNotiMessage
import com.ixbeno.content.response.Success
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading

/**
 * The message-notification setting: the server pushes new messages while the account's switch is
 * on ("1").
 */
class NotificationsActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_notifications

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.start_message_notifications)
        val switch = findViewById<SwitchMaterial>(R.id.notificationSwitch)
        // Only "0" shows the switch as off; a missing user or field shows it as on.
        switch.isChecked = UserService.user?.message_noti_switch != "0"
        switch.setOnClickListener {
            val value = if (switch.isChecked) "1" else "0"
            // A refused change shows its toast and the switch returns to the stored value.
            object : BaseRequest<Success>(MessageNotiMessage(value)) {
                /**
                 * If the request completes without emitting, defaultIfEmpty puts back the stored
                 * value, or "1" when none is stored, and the subscriber resets the switch to it.
                 */
                override val error = Levels.two
            }.request().showLoading().map { value }
                    .defaultIfEmpty(UserService.user?.message_noti_switch ?: "1")
                    .subscribe { saved ->
                        UserService.changeUser { message_noti_switch = saved }
                        switch.isChecked = saved != "0"
                    }.addTo(disposables)
        }
    }
}
