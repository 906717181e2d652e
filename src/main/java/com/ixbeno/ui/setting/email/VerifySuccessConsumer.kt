/*
 * Handles a successful code check. It marks the stored user as certified and then routes on the
 * activity's mode: reset and forgot open ResetPasswordActivity with the code and address, and
 * plain verification returns RESULT_OK. RESET_PASSWORD, VERIFY_EMAIL, and FORGOT_PASSWORD with an
 * address post VerifyEmail. The verify screen finishes in every case, including REGISTER, which
 * matches no branch.
 */
package com.ixbeno.ui.setting.email

import android.app.Activity
import android.content.Intent

import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.response.Success
import com.ixbeno.ui.setting.account.ResetPasswordActivity
import com.ixbeno.utils.VerifyEmail
import io.reactivex.functions.Consumer

class VerifySuccessConsumer(private val activity: VerifyEmailActivity, private val code: String) : Consumer<Success> {

    override fun accept(t: Success?) {
        // copy keeps all other user fields; when no user is stored, copy yields null and that null
        // is passed to setUser.
        UserService.setUser(UserService.user?.copy(is_certified_email = "1"))

        when(activity.flag) {
            VerifyEmailActivity.RESET_PASSWORD -> {
                val intent = Intent(activity, ResetPasswordActivity::class.java)

                intent.putExtra("data", ResetPasswordActivity.RESET_PASSWORD)
                intent.putExtra(ResetPasswordActivity.VERIFY_CODE, code)
                intent.putExtra(ResetPasswordActivity.EMAIL, activity.email)
                // CLEAR_TOP removes any activities above an existing ResetPasswordActivity in the
                // task before delivering this intent.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                VerifyEmail.post()
            }

            VerifyEmailActivity.FORGOT_PASSWORD -> {
                // Without an address, the reset screen opens in FORGOT_PASSWORD mode and
                // VerifyEmail is not posted. With one, it opens exactly as the RESET_PASSWORD
                // branch does.
                if (activity.email.isEmpty()) {
                    val intent = Intent(activity, ResetPasswordActivity::class.java)
                    intent.putExtra("data", ResetPasswordActivity.FORGOT_PASSWORD)
                    intent.putExtra(ResetPasswordActivity.VERIFY_CODE, code)
                    intent.putExtra(ResetPasswordActivity.EMAIL, activity.email)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(activity, ResetPasswordActivity::class.java)
                    intent.putExtra("data", ResetPasswordActivity.RESET_PASSWORD)
                    intent.putExtra(ResetPasswordActivity.VERIFY_CODE, code)
                    intent.putExtra(ResetPasswordActivity.EMAIL, activity.email)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    activity.startActivity(intent)
                    VerifyEmail.post()
                }
            }

            VerifyEmailActivity.VERIFY_EMAIL -> {
                // Tells a caller that started this screen for a result that verification
                // succeeded.
                activity.setResult(Activity.RESULT_OK)
                VerifyEmail.post()
            }
        }
        activity.finish()
    }
}
