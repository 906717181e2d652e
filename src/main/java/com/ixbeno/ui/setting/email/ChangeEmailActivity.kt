package com.ixbeno.ui.setting.email

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.isEmail
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.ChangeEmailSendCode
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.ChangeEmail
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.android.schedulers.AndroidSchedulers

class ChangeEmailActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private val screenViewModel = ScreenViewModel()

    override val layoutId: Int = R.layout.ac_change_email

    override val viewModel: ScreenViewModel get() = screenViewModel

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.change_email.string
        findViewById<TextView>(ViewIds.currentEmail).text = UserService.user?.email ?: ""
        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            val newEmail = findViewById<EditText>(ViewIds.newEmail).text.toString()
            val password = findViewById<EditText>(ViewIds.originPassword).text.toString()
            // The checks run in order and only the first failure is shown, so an empty password is
            // reported before a bad email format.
            when {
                newEmail.isEmpty() -> ShowFailedToast(R.string.please_input_new_email.string).post()
                password.isEmpty() -> ShowFailedToast(R.string.please_input_password.string).post()
                // Both ends count: 6 and 25 characters pass, 5 and 26 fail.
                password.length !in 6..25 -> ShowFailedToast(R.string.error_password_length.string).post()
                !newEmail.isEmail -> ShowFailedToast(R.string.email_format_incorrect.string).post()
                // Compared with the address shown on screen, which is empty when no user is signed
                // in.
                newEmail == findViewById<TextView>(ViewIds.currentEmail).text -> ShowFailedToast(R.string.new_email_shouldnt_be_same_with.string).post()
                else -> {
                    // The current email is sent as an empty string when there is no user.
                    val model = ChangeEmailSendCode(UserService.user?.email ?: "", password, newEmail)
                    model.request(true).showLoading()
                            .subscribe(SendCodeCallback(this, model)).addTo(getDisposables())
                }
            }
        }

        // Close this screen once the email change is done
        ChangeEmail::class.java.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on the main thread because of the observeOn above.
                    finish()
                }.addTo(getDisposables())

    }
}
