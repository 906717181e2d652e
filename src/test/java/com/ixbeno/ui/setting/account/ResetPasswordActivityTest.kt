/*
 * Checks both ways of changing a password by logging in with the new one afterwards. When signed
 * in, the current password plus a matching new password is enough. When a member is signed out,
 * the flow runs through InputEmailActivity, a code sent to VerifyEmailActivity and then
 * ResetPasswordActivity, which then asks only for the new password. In every case, success is
 * taken as the reset screen finishing.
 */
package com.ixbeno.ui.setting.account

import android.view.View
import android.widget.EditText
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.ui.register.InputEmailActivity
import com.ixbeno.ui.setting.email.VerifyEmailActivity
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

@RunWith(AppTestRunner::class)
class ResetPasswordActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Types each id and text pair, submits, and waits until the screen finishes, which is how a
     * successful change shows.
     */
    private fun ResetPasswordActivity.submit(vararg passwords: Pair<Int, String>) {
        passwords.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
        findViewById<View>(ViewIds.submit).performClick()
        waitUntil { isFinishing }
    }

    @Test
    fun aChangedPasswordIsTheOneThatSignsIn() {
        val me = signUp("change@example.com")
        Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
                .submit(ViewIds.currentPassword to "secret1", ViewIds.newPassword to "secret2", ViewIds.repeatPassword to "secret2")
        assertEquals(me.user_id, EmailLoginRequest(null, "change@example.com", "secret2").request().await().user_id)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheCodeSentByEmail() {
        val me = signUp("forgot@example.com")
        // The forgotten-password flow starts signed out. Clearing the recorded starts leaves the
        // one from the email screen as the next intent.
        UserService.logout()
        shadowOf(app).clearNextStartedActivities()

        val input = Robolectric.buildActivity(InputEmailActivity::class.java).setup().get()
        input.findViewById<EditText>(R.id.ac_input_email_email).setText("forgot@example.com")
        input.findViewById<View>(R.id.ac_input_email_submit).performClick()
        // Building from the recorded intent keeps whatever extras the email screen put on it.
        val verify = Robolectric.buildActivity(VerifyEmailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val send = verify.findViewById<View>(ViewIds.send).apply { performClick() }
        waitUntil { !send.isEnabled } // the resend countdown starts once the code is sent
        // The code is read from the test server's record of the last code issued to this address.
        verify.findViewById<EditText>(ViewIds.captcha).setText(TestServer.server.lastCode("forgot@example.com"))
        verify.findViewById<View>(ViewIds.submit).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        Robolectric.buildActivity(ResetPasswordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
                .submit(ViewIds.newPassword to "renewed1", ViewIds.repeatPassword to "renewed1")
        // The whole flow ends with the email input screen finishing too.
        assertEquals(true, input.isFinishing)
        assertEquals(me.user_id, EmailLoginRequest(null, "forgot@example.com", "renewed1").request().await().user_id)
    }
}
