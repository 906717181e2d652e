/*
 * Handles a successful send-code response by opening the verification screen in change-email mode
 * and passing it the request that was sent.
 */
package com.ixbeno.ui.setting.email

import com.ixbeno.content.request.ChangeEmailSendCode
import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

internal class SendCodeCallback(private val activity: ChangeEmailActivity, private val code: ChangeEmailSendCode) : Consumer<Success> {

    override fun accept(t: Success) {
        activity.startActivity<VerifyEmailActivity>("data" to VerifyEmailActivity.CHANGE_EMAIL, "data1" to code)
    }
}
