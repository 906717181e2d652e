/*
 * Drives LanguagesActivity, which gets its starting choices as a comma-joined "data" extra, and
 * checks what it saves when Done is pressed from its menu. The first test follows the choice
 * through ProfileUpdater into the test server's user row. The second test reads the SetLanguage
 * event posted on RxBusUtils to check how removing a language and choosing it again changes the
 * order. Both tests open the screen with English and French chosen.
 */
package com.ixbeno.ui.profile.languages

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ixbeno.ViewIds
import com.sudy.dating.R
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.ui.me.ProfileUpdater
import com.ixbeno.utils.SetLanguage
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ex.RxBusUtils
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
        // The updater is built from the profile and detail the server returns for this member, and
        // its model is read once before the screen opens. The wait below then watches that model
        // for the language the screen hands over.
        val updater = ProfileUpdater(UpdateInfo(profile, detail)).apply { currentModel() }
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguagesActivity::class.java).putExtra("data", "English,French")
        val screen = Robolectric.buildActivity(LanguagesActivity::class.java, intent).setup().get()
        shadowOf(screen).clickMenuItem(R.id.done)
        waitUntil { updater.currentModel().language.isNotEmpty() }
        // The assertion reads the server's stored column, so the updater's request must be sent
        // and awaited before it. Waiting for the local model alone is not enough.
        updater.currentModel().request().await()
        assertEquals("English,French", TestServer.server.db.users[me.user_id]!!["language"])
    }

    @Test
    fun aLanguageTakenOutComesFirstAmongTheUnchosen() {
        signUp("unspeaker@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguagesActivity::class.java).putExtra("data", "English,French")
        val screen = Robolectric.buildActivity(LanguagesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(ViewIds.rv)
        // Each tap changes which rows sit at which positions, so the list is measured and laid out
        // again before the holder lookup. Without this, the holder for the new position would be
        // null and the !! would throw.
        fun tap(position: Int) {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        tap(0) // English is taken out: French stays, the spacer follows it
        tap(2) // the first row after the spacer is chosen again
        val saved = mutableListOf<String>()
        // The subscription is made just before Done and disposed just after it, so only this press
        // is counted. The single-element list expected below shows that Done posts exactly one
        // SetLanguage.
        val sub = RxBusUtils.toObservable(SetLanguage::class.java).subscribe { saved += it.language }
        shadowOf(screen).clickMenuItem(R.id.done)
        sub.dispose()
        // French was never removed, so it stays first. English was removed and then chosen again,
        // so it comes after French.
        assertEquals(listOf("French,English"), saved)
    }
}
