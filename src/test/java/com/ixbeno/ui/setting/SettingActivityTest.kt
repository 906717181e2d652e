/*
 * Walks the settings screens as a signed-in member: changing the email with a code, deleting and
 * then deactivating the account, the email subscription switch, the verify-by-mail code screen and
 * logging out. Helpers chain screens by clicking a view and building the activity that click
 * started, checking its class. This means every tap must record exactly one start before the next
 * open(). Server effects are checked by logging in again with EmailLoginRequest or by reading the
 * test server's stored codes.
 */
package com.ixbeno.ui.setting

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.ixbeno.UserService
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.ui.register.LoginActivity
import com.ixbeno.ui.setting.account.DeactivateAccountActivity
import com.ixbeno.ui.setting.account.DeleteAccountActivity
import com.ixbeno.ui.setting.account.MyAccountActivity
import com.ixbeno.ui.setting.email.ChangeEmailActivity
import com.ixbeno.ui.setting.email.EmailActivity
import com.ixbeno.ui.setting.email.SendEmailActivity
import com.ixbeno.ui.setting.email.VerifyEmailActivity
import com.ixbeno.ui.setting.notifications.EmailSubscribeActivity
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class SettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * signUp records activity starts of its own. Clearing them means the first open() reads only
     * starts caused by the test's taps.
     */
    private fun member(email: String) = signUp(email).also { shadowOf(app).clearNextStartedActivities() }

    /**
     * Builds the activity from the oldest recorded start intent after asserting its class. Each
     * call takes that intent off the queue.
     */
    private fun <T : Activity> open(type: Class<T>): T =
            Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity.also { assertEquals(type.name, it.component?.className) }).setup().get()

    /**
     * Clicks the view with this id and opens the activity the click started. Because nothing waits
     * in between, the click must record the start at once. It returns the new screen so taps can
     * be chained.
     */
    private fun <T : Activity> Activity.tap(id: Int, next: Class<T>): T = findViewById<View>(id).performClick().let { open(next) }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Each pair is a view id and the text to type into that EditText.
     */
    private fun Activity.type(vararg texts: Pair<Int, String>) = texts.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    @Test
    fun theEmailIsChangedWithTheCodeSentToTheNewAddress() {
        val me = member("before@example.com")
        val change = settings().tap(R.id.ac_setting_my_count, MyAccountActivity::class.java).tap(R.id.emailLayout, EmailActivity::class.java)
                .tap(R.id.change_email_id, ChangeEmailActivity::class.java)
        change.type(R.id.newEmail to "after@example.com", R.id.originPassword to "secret1")
        change.findViewById<View>(R.id.submit).performClick()
        // Submitting goes through the server first, so the test waits until the verify screen's
        // start is recorded.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val verify = open(VerifyEmailActivity::class.java)
        // The code is the last one the test server issued for the new address. !! fails the test
        // if no code was sent there.
        verify.type(R.id.captcha to TestServer.server.lastCode("after@example.com")!!)
        verify.findViewById<View>(R.id.submit).performClick()
        // Success closes both the verify screen and the change screen that opened it.
        waitUntil { verify.isFinishing && change.isFinishing }
        assertEquals("after@example.com", UserService.user?.email)
        // Logging in with the new address and the unchanged password must return the same member
        // id, which shows the change reached the server.
        assertEquals(me.user_id, EmailLoginRequest(null, "after@example.com", "secret1").request().await().user_id)
    }

    @Test
    fun aDeletedAccountIsDeactivatedAndSignedOut() {
        member("leaving@example.com")
        val delete = settings().tap(R.id.ac_setting_my_count, MyAccountActivity::class.java).tap(R.id.deleteAccount, DeleteAccountActivity::class.java)
        delete.type(R.id.password to "secret1")
        delete.findViewById<View>(R.id.submit).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val deactivate = open(DeactivateAccountActivity::class.java)
        deactivate.findViewById<View>(R.id.DeactivateReason5Parent).performClick()
        deactivate.findViewById<View>(R.id.submit).performClick()
        // Each poll advances the main looper by one second, so delayed work after deactivation can
        // run and record the login screen's start.
        waitUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); shadowOf(app).peekNextStartedActivity() != null }
        open(LoginActivity::class.java)
        assertNull(UserService.user)
        val refused = runCatching { EmailLoginRequest(null, "leaving@example.com", "secret1").request().await() }.exceptionOrNull()
        // The login must fail. The cast fails the test if the error is not an ApiThrowable, and
        // its code must be "50049".
        assertEquals("50049", (refused as ApiThrowable).code)
    }

    @Test
    fun theEmailSubscriptionSwitchIsKept() {
        member("letters@example.com")
        settings().tap(R.id.ac_setting_email, EmailSubscribeActivity::class.java).findViewById<SwitchMaterial>(R.id.emailSubscribeSwitch).performClick()
        // A second, fresh settings chain reads the switch, so the flip made on the first screen
        // must have been kept beyond that screen.
        assertFalse(settings().tap(R.id.ac_setting_email, EmailSubscribeActivity::class.java).findViewById<SwitchMaterial>(R.id.emailSubscribeSwitch).isChecked)
    }

    @Test
    fun theVerifyByMailScreenShowsTheCodeTheServerIssued() {
        member("mailer@example.com")
        // Built directly on EmailActivity so the test starts one step into the email settings.
        val screen = Robolectric.buildActivity(EmailActivity::class.java).setup().get().tap(R.id.verify_code_id, SendEmailActivity::class.java)
        val code = screen.findViewById<TextView>(R.id.code)
        waitUntil { code.text.isNotEmpty() }
        assertEquals(TestServer.server.lastCode("mailer@example.com"), code.text.toString())
        assertEquals("support@localhost", screen.findViewById<TextView>(R.id.support).text.toString())
        screen.findViewById<View>(R.id.copyCode).performClick()
        // The clipboard holds the shown code with three asterisks on each side.
        assertEquals("***${code.text}***", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun loggingOutReturnsToTheLanding() {
        member("bye@example.com")
        settings().findViewById<View>(R.id.ac_setting_log_out).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        open(LoginActivity::class.java)
        assertNull(UserService.user)
    }
}
