package com.ixbeno.ui.profile.languages

import android.content.Intent
import com.sudy.dating.R
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.ui.me.ProfileUpdater
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LanguagesTest {
    @Test
    fun chosenLanguagesAreSavedAsCodes() {
        val me = signUp("speaker@example.com")
        val (profile, detail) = UserDetailRequest(me.user_id).requestList().await().first()
        val updater = ProfileUpdater(UpdateInfo(profile, detail)).apply { currentModel() }
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguagesActivity::class.java).putExtra("data", "English,French")
        val screen = Robolectric.buildActivity(LanguagesActivity::class.java, intent).setup().get()
        shadowOf(screen).clickMenuItem(R.id.done)
        waitUntil { updater.currentModel().language.isNotEmpty() }
        updater.currentModel().request().await()
        assertEquals("English,French", TestServer.server.db.users[me.user_id]!!["language"])
    }
}
