/*
 * Shows the account settings screen and picks its rows and email banner from UserService flags,
 * which are read once in initView. Third-party users get no password or email rows. Other users
 * with an uncertified email see a tappable banner that opens EmailActivity. A bus subscription to
 * VerifyEmail or ChangeEmail events later hides that banner and refreshes the shown address.
 */
package com.ixbeno.ui.setting.account

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View

import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.setting.email.EmailActivity
import com.ixbeno.utils.ChangeEmail
import com.ixbeno.utils.VerifyEmail

import io.reactivex.Observable

import kotlinx.android.synthetic.main.ac_my_account.*

import org.jetbrains.anko.startActivity

class MyAccountActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId = R.layout.ac_my_account
    override val viewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = ResourceUtils.getString(R.string.my_account)
        // The banner appears only for a non-third-party user whose email is uncertified, so
        // third-party users always get the verified icon.
        if (!UserService.isThirdPartyUser && !UserService.isCertifiedEmail) {
            topBar.visibility = View.VISIBLE
            emailStatus.setImageResource(R.mipmap.ic_failed_email)
            topBar.setOnClickListener {
                startActivity<EmailActivity>()
            }
            // Underline the "verify email" prompt
            val text = SpannableStringBuilder()
            val span = UnderlineSpan()
            // The builder is still empty here, so start is 0 and the underline spans the whole
            // prompt text.
            val start = text.length
            text.append(ac_my_account_verify_email.text)
            text.setSpan(span, start, text.length, SPAN_INCLUSIVE_EXCLUSIVE)
            ac_my_account_verify_email.text = SpannedString(text)
        } else {
            topBar.visibility = View.GONE
            emailStatus.setImageResource(R.mipmap.ic_verified_email)
        }
        if (UserService.isThirdPartyUser) {
            resetPassword.visibility = View.GONE
            emailLayout.visibility = View.GONE
        } else {
            resetPassword.visibility = View.VISIBLE
            emailLayout.visibility = View.VISIBLE
            emailLayout.setOnClickListener {
                startActivity<EmailActivity>()
            }
            resetPassword.setOnClickListener {
                // Passes ResetPasswordActivity.MODIFY_PASSWORD as the "data" extra.
                startActivity<ResetPasswordActivity>("data" to ResetPasswordActivity.MODIFY_PASSWORD)
            }
        }

        // When no user is loaded, the text is set to null and the field shows nothing.
        email.text = UserService.user?.email
        deleteAccount.setOnClickListener {
            startActivity<DeleteAccountActivity>()
        }
        // Refresh the email state once it has been verified or changed
        val disposable = Observable.merge(
                RxBusUtils.toObservable(VerifyEmail::class.java),
                RxBusUtils.toObservable(ChangeEmail::class.java)
        )
                .subscribe {
                    // The handler ignores which event arrived, so a ChangeEmail also sets the
                    // verified icon and hides the banner.
                    topBar.visibility = View.GONE
                    emailStatus.setImageResource(R.mipmap.ic_verified_email)
                    email.text = UserService.user?.email
                }
        // Adding it to the activity's disposables ties the subscription's lifetime to that
        // collection.
        disposable.addTo(disposables)
    }
}
