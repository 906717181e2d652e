/*
 * Tests LoginActivity's two ways in. The email dialog must sign an existing member in and start
 * MainActivity, with UserService holding that member. The Facebook button must start the Facebook
 * SDK's FacebookActivity. Both tests log out first so the screen starts with no signed-in user.
 */
package com.ixbeno.ui.register

import android.view.View
import android.widget.EditText
import com.facebook.FacebookActivity
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.MainActivity
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class LoginActivityTest {
    @Test
    fun theLoginDialogSignsAMemberInAndOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val member = signUp("login@example.com")
        // signUp leaves this member signed in. Logging out and clearing the recorded activity
        // starts ensures that both the MainActivity start and the user checked below come from the
        // dialog alone.
        UserService.logout()
        shadowOf(app).clearNextStartedActivities()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(ViewIds.loginIn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(ViewIds.email).setText("login@example.com")
        dialog.findViewById<EditText>(ViewIds.password).setText("secret1")
        // Next sends the typed email and password. The password is the one the other tests here
        // also use for accounts made by signUp.
        dialog.findViewById<View>(ViewIds.next).performClick()

        // Login finishes asynchronously, so the test first waits until an activity start is
        // recorded. nextStartedActivity then takes that intent off the queue.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(member.user_id, UserService.user?.user_id)
    }

    @Test
    fun theFacebookButtonOpensFacebooksSignIn() {
        UserService.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(ViewIds.facebook).performClick()
        startedFrom<FacebookActivity>(login)
    }
}
