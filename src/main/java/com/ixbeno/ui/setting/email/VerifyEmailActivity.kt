/*
 * Drives a screen that emails a verification code, locks resending behind a countdown, and submits
 * the code the user types. The mode comes from the "data" extra and picks the title, the
 * description, which requests are sent and what happens on success. Send and submit build request
 * objects, show loading and hand results to the Consumer classes. Those classes call back through
 * startCountDown, finish and the public flag and email. The countdown runs as a flow in
 * lifecycleScope, and mChangeEmailSendCode is set and read only in CHANGE_EMAIL mode.
 */
package com.ixbeno.ui.setting.email

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.ChangeEmailSendCode
import com.ixbeno.content.request.CheckVerifyCode
import com.ixbeno.content.request.ConfirmChangeEmail
import com.ixbeno.content.request.SendVerifyCode
import com.ixbeno.network.ApiThrowable
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.extensions.showLoading

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.jetbrains.anko.email

import timber.log.Timber

class VerifyEmailActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    /**
     * Mode values passed in the "data" extra; VerifySuccessConsumer branches on the same
     * constants.
     */
    companion object {
        val RESET_PASSWORD = 0
        val VERIFY_EMAIL = 1
        val REGISTER = 2
        val FORGOT_PASSWORD = 3
        val CHANGE_EMAIL = 4

        // Lets the request callbacks restart the resend countdown
        fun startCountDown(activity: VerifyEmailActivity) {
            activity.countDown()
        }
    }

    /**
     * Lazy, so the intent is read on first use; a missing extra means VERIFY_EMAIL.
     */
    val flag: Int by lazy { intent.getIntExtra("data", VERIFY_EMAIL) }
    /**
     * Address the code is sent to and checked against: the stored user's email, else the "data1"
     * string extra, else empty. CHANGE_EMAIL replaces it with the new address, and
     * VerifySuccessConsumer reads it.
     */
    lateinit var email: String
        private set

    /**
     * Locks send and relabels it once a second from 59 down to 0, first as the resend text plus
     * "(59)". The 0 tick restores the send label and unlocks it. The flow is cancelled along with
     * lifecycleScope.
     */
    private fun countDown() {
        findViewById<TextView>(ViewIds.send).isEnabled = false
        (59 downTo 0).asFlow()
            .onEach {
                findViewById<TextView>(ViewIds.send).text = R.string.resend.string + "(" + it + ")"
                if (it == 0) {
                    findViewById<TextView>(ViewIds.send).text = R.string.send.string
                    findViewById<TextView>(ViewIds.send).isEnabled = true
                }
                delay(1000)
            }
            .launchIn(lifecycleScope)
    }

    override val viewModel = ScreenViewModel()
    override val layoutId = R.layout.ac_verify_email

    /**
     * Set only in the CHANGE_EMAIL branch from the "data1" parcelable; every read sits behind a
     * CHANGE_EMAIL check.
     */
    lateinit var mChangeEmailSendCode: ChangeEmailSendCode

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.verify_email.string

        Timber.e(UserService.user?.email + "     " + intent.getStringExtra("data1"))

        email = UserService.user?.email ?: (intent.getStringExtra("data1") ?: "")

        // Reset and forgot modes leave send open until the user taps it; other modes start with
        // send locked for the countdown.
        if (flag != RESET_PASSWORD && flag != FORGOT_PASSWORD) countDown()

        // Colours the masked address in the description. The span starts just past the first colon
        // and runs for censorEmail's length, so the template must put the address directly after
        // that colon.
        getString(R.string.verify_email_description, censorEmail()).apply {
            ForegroundColorSpan(ContextCompat.getColor(this@VerifyEmailActivity, R.color.c2)).let {
                SpannableString(this).apply {
                    setSpan(it, indexOf(":") + 1, indexOf(":") + censorEmail().length + 1, 33)
                    findViewById<TextView>(ViewIds.description).text = this
                }
            }
        }

        // Submit stays off until the watcher sees text. FORGOT_PASSWORD turns it on at once, which
        // is why the submit handler still checks for an empty code.
        findViewById<TextView>(ViewIds.submit).isEnabled = false

        when (flag) {
            VERIFY_EMAIL -> {
            }
            RESET_PASSWORD -> {
                initDescription()
            }
            REGISTER -> {
                supportActionBar?.title = R.string.activate_account.string
                initDescription()
            }
            FORGOT_PASSWORD -> {
                findViewById<TextView>(ViewIds.submit).isEnabled = true
                initDescription()
            }
            CHANGE_EMAIL -> {
                supportActionBar?.title = R.string.change_email.string
                mChangeEmailSendCode = intent.getParcelableExtra("data1")!!
                // The new address replaces email before the description is rebuilt, so the masked
                // text shows where the code went; the !! throws if the extra is absent.
                email = mChangeEmailSendCode.new_email
                getString(R.string.verify_email_description, censorEmail()).apply {
                    ForegroundColorSpan(ContextCompat.getColor(this@VerifyEmailActivity, R.color.c2)).let {
                        SpannableString(this).apply {
                            setSpan(it, indexOf(":") + 1, indexOf(":") + censorEmail().length + 1, 33)
                            findViewById<TextView>(ViewIds.description).text = this
                        }
                    }
                }
            }
        }

        findViewById<EditText>(ViewIds.captcha).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(ViewIds.submit).isEnabled = !(p0.isNullOrEmpty())
            }

        })

        findViewById<TextView>(ViewIds.supportEmail).setOnClickListener {
            email("support@app.example")
        }

        findViewById<TextView>(ViewIds.send).setOnClickListener {
            // Change-email resends through the parcelled request and shows a failure toast for two
            // specific API codes; success restarts the countdown.
            if (flag == CHANGE_EMAIL) {
                mChangeEmailSendCode.request().showLoading().catchError {
                    if (it is ApiThrowable) {
                        Timber.e("${it.code}     ${it.message}")
                        when(it.code) {
                            "50062" -> ShowFailedToast(it.message ?: "").post()
                            ApiThrowable.PASSWORD_WRONG -> ShowFailedToast(R.string.err_50002.string).post()
                        }
                    }
                }.subscribe(ChangeEmailCodeSentConsumer(this))
                    .addTo(disposables)
                return@setOnClickListener
            }
            // Type "1" for reset and forgot, "0" for every other mode; the submit handler uses the
            // same rule when checking the code.
            val type = if (flag == RESET_PASSWORD || flag == FORGOT_PASSWORD) "1" else "0"
            SendVerifyCode(email, type).request(true).showLoading().catchError().subscribe(VerifyCodeSentConsumer(this)).addTo(disposables)
        }

        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            val code = findViewById<EditText>(ViewIds.captcha).text.toString()
            if (code.isEmpty()) {
                ShowFailedToast(R.string.please_input_captcha.string).post()
                return@setOnClickListener
            }

            // Confirms with the original email and password plus the new address and the code;
            // ChangeEmailSuccessConsumer then updates the user and closes the screen.
            if (flag == CHANGE_EMAIL) {
                with(mChangeEmailSendCode) {
                    ConfirmChangeEmail(original_email, original_password, new_email, code)
                        .request(true).showLoading().subscribe(ChangeEmailSuccessConsumer(this@VerifyEmailActivity)).addTo(disposables)
                }
                return@setOnClickListener
            }
            val type = if (flag == RESET_PASSWORD || flag == FORGOT_PASSWORD) "1" else "0"
            CheckVerifyCode(email, type, code).request(true).showLoading().subscribe(
                VerifySuccessConsumer(this, code)
            ).addTo(disposables)
        }
    }

    /**
     * Same colouring as initView but with the second template, whose address starts two characters
     * after the colon.
     */
    private fun initDescription() {
        getString(R.string.verify_email_description2, censorEmail()).apply {
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this@VerifyEmailActivity,
                    R.color.c2
                )
            ).let {
                SpannableString(this).apply {
                    setSpan(it,
                        indexOf(":") + 2,
                        indexOf(":") + censorEmail().length + 2,
                        33)
                    findViewById<TextView>(ViewIds.description).text = this
                }
            }
        }
    }

    // Masks the local part of the address, keeping its first and last character when it is longer than four
    private fun censorEmail(): String {
        // With no address, the unknown label is shown instead of a masked one.
        if (email.isEmpty()) {
            return getString(R.string.unknown)
        }
        val emailName: String = email.substring(0, email.lastIndexOf("@"))
        val emailDomain: String = email.substring(email.lastIndexOf("@"))

        // An address with nothing before the "@", such as "@x.com", also gets the unknown label.
        if (TextUtils.isEmpty(emailName)) {
            return getString(R.string.unknown)
        }

        var emailName2 = ""
        if (emailName.length <= 4) {
            for (i in 0..emailName.length - 1) {
                emailName2 += "*"
            }
            return emailName2 + emailDomain
        } else {
            val j = emailName.length - 2
            if (j > 0) {
                for (k in 0 until j) {
                    emailName2 += "*"
                }
            }
            return "${emailName.substring(0, 1)}$emailName2${email.substring(email.lastIndexOf("@") - 1)}"
        }
    }
}
