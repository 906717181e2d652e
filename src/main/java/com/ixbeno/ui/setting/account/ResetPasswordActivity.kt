/*
 * Lets the user set a new password in a mode read from the intent. In modify mode the user must
 * enter the current password, while reset and forgot modes rely on an email and a verify code. The
 * submit button checks the fields locally before sending anything. Modify sends ChangePassword to
 * ChangePasswordSuccessConsumer, and the other modes send ResetPassword to ResetSuccessConsumer,
 * which reads type and email back from this activity. Each request is added to the activity's
 * disposables.
 */
package com.ixbeno.ui.setting.account

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.ChangePassword
import com.ixbeno.content.request.ResetPassword
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.setting.email.VerifyEmailActivity
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.startActivity

class ResetPasswordActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int
        get() = R.layout.ac_reset_password

    override val viewModel = ScreenViewModel()


    companion object {

        // These mode values are compared against the "data" extra, and MODIFY_TYPE is also the
        // default when that extra is absent.
        val MODIFY_TYPE = 0

        val RESET_TYPE = 1

        val FORGOT_TYPE = 2

        // Key of the intent extra that holds the verification code sent with ResetPassword; a
        // missing code is sent as an empty string.
        val VERIFY_CODE_EXTRA = "VERIFY_CODE"

        val EMAIL_EXTRA = "email"

        // The names VerifyEmailActivity's consumers and MyAccountActivity pass
        val MODIFY_PASSWORD = MODIFY_TYPE
        val RESET_PASSWORD = RESET_TYPE
        val FORGOT_PASSWORD = FORGOT_TYPE
        val VERIFY_CODE = VERIFY_CODE_EXTRA
        val EMAIL = EMAIL_EXTRA
    }


    // Screen mode from the "data" extra: modify, reset or forgot password
    internal val type by lazy {
        intent.getIntExtra("data", MODIFY_TYPE)
    }
    /**
     * Starts as the logged-in user's email, or empty when no user is stored, and initView may
     * replace it from the intent.
     */
    internal var email = UserService.user?.email ?: ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = ResourceUtils.getString(R.string.reset_password)
        // The current-password field is hidden in reset and forgot modes.
        findViewById<EditText>(ViewIds.currentPassword).visibility = when (type) {
            RESET_TYPE, FORGOT_TYPE -> View.GONE
            else -> View.VISIBLE
        }

        // Reset mode keeps the user's email unless the intent supplies a non-empty one, while
        // forgot mode always takes the extra and falls back to empty.
        when (type) {
            MODIFY_TYPE -> {
                findViewById<LinearLayout>(ViewIds.ac_reset_password_current_password_layout).visibility = View.VISIBLE
            }
            RESET_TYPE -> {
                findViewById<LinearLayout>(ViewIds.ac_reset_password_current_password_layout).visibility = View.GONE
                if (!intent.getStringExtra(EMAIL_EXTRA).isNullOrEmpty()) {
                    email = intent.getStringExtra(EMAIL_EXTRA) ?: ""
                }
            }
            FORGOT_TYPE -> {
                email = intent.getStringExtra(EMAIL_EXTRA) ?: ""
                findViewById<LinearLayout>(ViewIds.ac_reset_password_current_password_layout).visibility = View.GONE
            }
        }

        // Opens VerifyEmailActivity in its reset-password mode.
        findViewById<TextView>(ViewIds.forgotPassword).setOnClickListener {
            startActivity<VerifyEmailActivity>("data" to VerifyEmailActivity.RESET_PASSWORD)
        }

        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            val oldPassword = findViewById<EditText>(ViewIds.currentPassword).text.toString()
            val password = findViewById<EditText>(ViewIds.newPassword).text.toString()
            val confirmPassword = findViewById<EditText>(ViewIds.repeatPassword).text.toString()
            // The checks run in order and only the first failing one shows a toast: missing input,
            // then mismatch, then length. The old password counts only while its field is visible.
            when {
                (findViewById<EditText>(ViewIds.currentPassword).visibility == View.VISIBLE && oldPassword.isEmpty()) || password.isEmpty() || confirmPassword.isEmpty() -> {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.please_input_password)))
                }
                password != confirmPassword -> {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.password_should_be_comparative)))
                }
                // Both lengths must lie in 6..25 inclusive; for example, a 5-character or a
                // 26-character new password fails here even when both entries match.
                password.length !in 6..25 || (findViewById<EditText>(ViewIds.currentPassword).visibility == View.VISIBLE && oldPassword.length !in 6..25) -> {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.error_password_length)))
                }
                else -> {
                    // MODIFY_TYPE changes the password using the old one; any other type resets it
                    // using the email and the verification code extra.
                    when (type) {
                        MODIFY_TYPE -> {
                            ChangePassword(oldPassword, password)
                                .request(true)
                                .showLoading()
                                .subscribe(ChangePasswordSuccessConsumer(password, this)).addTo(disposables)
                        }
                        else -> {
                            ResetPassword(email, intent.getStringExtra(VERIFY_CODE_EXTRA) ?: "", password)
                                .request()
                                .showLoading()
                                .subscribe(ResetSuccessConsumer(this, password)).addTo(disposables)
                        }
                    }
                }
            }
        }
    }
}
