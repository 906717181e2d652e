/*
 * Applies a confirmed email change: saves the new address into the stored user and marks it
 * certified, posts a ChangeEmail carrying that address, then closes the verify screen.
 */
package com.ixbeno.ui.setting.email

import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.response.Success
import com.ixbeno.utils.ChangeEmail
import io.reactivex.functions.Consumer

class ChangeEmailSuccessConsumer(private val activity: VerifyEmailActivity) : Consumer<Success> {

    override fun accept(t: Success?) {
        UserService.setUser(
            UserService.user?.copy(
                email = activity.mChangeEmailSendCode.new_email,
                is_certified_email = "1"
            )
        )

        // The address comes from the same parcelled request the code was sent for, so it matches
        // the value just stored.
        ChangeEmail(activity.mChangeEmailSendCode.new_email).post()

        activity.finish()
    }
}
