/*
 * Collects an email address to start a password reset and passes it on to email verification. The
 * submit click reads the field and shows a failure toast when it is empty or malformed; otherwise
 * it opens VerifyEmailActivity in RESET_PASSWORD mode with the address. A ResetSuccess
 * subscription, held in disposables, closes the screen when a reset finishes.
 */
package com.ixbeno.ui.register

import android.os.Bundle
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.isEmail
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.setting.email.VerifyEmailActivity
import com.ixbeno.utils.ResetSuccess
import kotlinx.android.synthetic.main.ac_input_email.*
import org.jetbrains.anko.startActivity

class InputEmailActivity : EmptyActivity() {
    override val layoutId: Int = R.layout.ac_input_email
    override var title: String? = R.string.input_email.string

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        ac_input_email_submit.setOnClickListener {
            val email = ac_input_email_email.text.toString()
            // Empty input is checked first, so the format message only appears for non-empty text.
            if (email.isEmpty()) {
                ShowFailedToast(R.string.please_input_email_address.string).post()
                return@setOnClickListener
            } else if (!email.isEmail) {
                ShowFailedToast(R.string.email_format_incorrect.string).post()
            } else {
                // The mode travels under the "data" extra and the address under "data1".
                startActivity<VerifyEmailActivity>("data" to VerifyEmailActivity.RESET_PASSWORD, "data1" to email)
            }

        }
        // Close this screen once the password reset has completed.
        ResetSuccess::class.java.toObservable().subscribe {
            finish()
        }.addTo(disposables)
    }
}
