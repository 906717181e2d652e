/*
 * Restarts the resend countdown on the verify screen once a verification code has been sent.
 */
package com.ixbeno.ui.setting.email

import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer

class VerifyCodeSentConsumer(private val activity: VerifyEmailActivity) : Consumer<Success> {

    override fun accept(t: Success?) {
        VerifyEmailActivity.startCountDown(activity)
    }
}
