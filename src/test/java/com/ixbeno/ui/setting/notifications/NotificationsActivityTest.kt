/*
 * Turns off notifications on NotificationsActivity for a new member and checks that the change is
 * stored both on the local user and on the server.
 */
package com.ixbeno.ui.setting.notifications

import com.google.android.material.switchmaterial.SwitchMaterial
import com.ixbeno.UserService
import com.ixbeno.network.request.account.EmailLoginRequest
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class NotificationsActivityTest {
    @Test
    fun turningNotificationsOffIsSavedOnTheServer() {
        signUp("quiet@example.com")
        val switch = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
                .findViewById<SwitchMaterial>(R.id.notificationSwitch)
        assertTrue(switch.isChecked)
        switch.performClick()
        // The local user is awaited first. The login below then reads the switch value back from
        // the server, so both copies are checked.
        waitUntil { UserService.user?.message_noti_switch == "0" }
        assertEquals("0", EmailLoginRequest(null, "quiet@example.com", "secret1").request().await().message_noti_switch)
    }
}
