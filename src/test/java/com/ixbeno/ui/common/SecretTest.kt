/*
 * Checks that a member's secret photos cost coins to unlock, using a Robolectric
 * UserProfileActivity against the in-process TestServer. A member with an uploaded album signs up
 * first, then a second member opens his profile. The secret view is tapped and the dialog's
 * negative button pressed twice. With no coins, the first press must start CoinActivity. After 30
 * coins are granted, the second press must record the unlock in the test db and leave 10 coins.
 */
package com.ixbeno.ui.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.UserService
import com.ixbeno.content.request.UploadAlbum
import com.ixbeno.network.upload
import com.ixbeno.ui.coin.CoinActivity
import com.sudy.dating.R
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppTestRunner::class)
class SecretTest {
    /**
     * Walks the view hierarchy depth-first, the view itself before each child's subtree, so a view
     * can be found by id anywhere under the decor view.
     */
    private fun View.tree(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

    @Test
    fun theSecretPhotosCostCoinsAndOpenOnceTheyAreCredited() {
        UserService.logout()
        val app = RuntimeEnvironment.getApplication()
        val db = TestServer.server.db
        val him = signUp("sec-b@example.com")
        // The album is uploaded while the first member is still signed in, so the photos are his
        // before the second signUp switches the session.
        UploadAlbum("1").upload("img[]", listOf(File(app.cacheDir, "avatar.png"))).await()
        val me = signUp("sec-d@example.com", "d")
        val intent = Intent(app, UserProfileActivity::class.java).putExtra("data", him.user_id)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        // Looked up anew on each call, because the secret item only exists once the profile has
        // loaded and the list has been laid out.
        val secret = { profile.window.decorView.tree().firstOrNull { it.id == R.id.item_profile_image_secret_view } }
        // Layout is forced on each poll because Robolectric does not measure the RecyclerView by
        // itself, and without it no item view would be bound.
        waitUntil { profile.recyclerView.layout(0, 0, 1080, 5000); secret() != null }
        // Both presses go through the secret view and then the negative button of the newest
        // MaterialDialog, which is the button that asks for the unlock.
        val send = {
            secret()!!.performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        }
        send()
        waitUntil { shadowOf(profile).nextStartedActivity?.component?.className == CoinActivity::class.java.name }
        TestServer.grantCoins(me.user_id, 30)
        send()
        waitUntil { db.unlocked(me.user_id, him.user_id, "secret") }
        // 30 coins granted and "10" left means the unlock took 20; the test db holds coin counts
        // as strings.
        assertEquals("10", db.users[me.user_id]!!["coins"])
    }
}
