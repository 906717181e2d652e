/*
 * Gates account deactivation. Users with a password must confirm it through a VerifyPassword
 * request before DeactivateAccountActivity opens, while third-party users skip the check and go
 * straight there. The password row is hidden for those users, and a forgot-password link opens
 * email verification in its reset mode.
 */
package com.ixbeno.ui.setting.account

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.VerifyPassword
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.setting.email.VerifyEmailActivity
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.startActivity

class DeleteAccountActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId = R.layout.ac_delete_account
    override val viewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.deactivate_account.string

        findViewById<LinearLayout>(ViewIds.passwordLayout).visibility =
            if (UserService.isThirdPartyUser) View.GONE else View.VISIBLE

        // Builds the description from two string resources with a blank line between them,
        // followed by a help-center link appended directly to the second.
        findViewById<TextView>(ViewIds.description).text = "${R.string.delete_account_description_1.string}\n\n" +
                R.string.delete_account_description_2.string + "https://support.google.com/googleplay/answer/7018481"

        findViewById<TextView>(ViewIds.forgotPassword).setOnClickListener {
            startActivity<VerifyEmailActivity>("data" to VerifyEmailActivity.FORGOT_PASSWORD)
        }

        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            // Checked again here because the hidden password field would otherwise be read as
            // empty.
            if (UserService.isThirdPartyUser) {
                startActivity<DeactivateAccountActivity>()
            } else {
                val password = findViewById<EditText>(ViewIds.password).text.toString()
                // An empty field is rejected locally with a toast, so no request is sent.
                if (password.isEmpty()) {
                    ShowFailedToast(R.string.please_input_password.string).post()
                } else {
                    VerifyPassword(password)
                        .request(true)
                        .showLoading()
                        .subscribe {
                            startActivity<DeactivateAccountActivity>()
                        }.addTo(disposables)
                }
            }
        }
    }
}
