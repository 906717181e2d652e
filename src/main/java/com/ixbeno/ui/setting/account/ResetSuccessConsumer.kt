/*
 * Reacts to a successful ResetPassword request according to the activity's mode. Reset mode posts
 * ResetSuccess, schedules the success toast 200 ms later and closes the activity. Forgot mode logs
 * in with the activity's email and the new password and hands the user to LoginSuccessConsumer.
 * Any other mode does nothing.
 */
package com.ixbeno.ui.setting.account

import android.os.Handler
import com.adgvcxz.addTo
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.ixbeno.content.LoginModel
import com.ixbeno.content.response.Success
import com.ixbeno.utils.ResetSuccess
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.functions.Consumer

internal class ResetSuccessConsumer(private val activity: ResetPasswordActivity,
                                   private val password: String) : Consumer<Success> {
    override fun accept(t: Success) {
        when (activity.type) {
            ResetPasswordActivity.RESET_TYPE -> {
                RxBusUtils.post(ResetSuccess)
                Handler().postDelayed(ShowSuccessRunnable, 200.toLong())
                activity.finish()
            }
            ResetPasswordActivity.FORGOT_TYPE -> {
                LoginModel(activity.email, password).request()
                        .showLoading()
                        .catchError()
                        .subscribe(LoginSuccessConsumer(password, activity))
                        .addTo(activity.disposables)
            }
        }
    }
}
