/*
 * Runs a Facebook sign-in and, with the account info it yields, either logs in or registers
 * through the backend, posting any error on the bus as a failure toast. login must come before
 * onActivityResult, which forwards the activity result to the current FacebookLoginHelper, and
 * each login call replaces that helper. Every request and dialog subscription goes into one
 * CompositeDisposable, so dispose cancels whatever is still pending. A deactivated-account error
 * leads to a confirmation dialog and, if accepted, a retry with activation "1".
 */
package com.ixbeno.utils

import android.app.Activity
import android.content.Intent
import com.adgvcxz.addTo
import com.torririx.base.dialog.DialogAction
import com.torririx.base.login.FacebookLoginHelper
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.dialog.dialogPN
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request.account.ThirdLoginRequest
import com.ixbeno.network.request.account.ThirdUserRegisterRequest
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.disposables.CompositeDisposable

class LoginHelper(private val activity: Activity) {
    /**
     * Once disposed, a CompositeDisposable disposes anything added later, so logins started after
     * dispose are cancelled at once.
     */
    private val disposables = CompositeDisposable()

    private var facebookLogin: FacebookLoginHelper? = null

    fun dispose() {
        disposables.dispose()
    }

    /**
     * first picks ThirdLoginRequest when true and ThirdUserRegisterRequest when false; activation
     * is passed through unchanged, "0" unless given.
     */
    fun login(first: Boolean, activation: String = "0") {
        facebookLogin = FacebookLoginHelper({ info ->
            val user = UserService.user
            val d = if (first) {
                ThirdLoginRequest(
                    activity, info.platform, info.id, info.email, activation, true
                ).request()
            } else {
                ThirdUserRegisterRequest(
                    info.platform, info.id, info.email, activation, activity
                ).request()
            }.catchError { error ->
                if (error is ApiThrowable) {
                    if (error.code == "50049") {
                        // Deactivated account: ask before signing in again with reactivation
                        activity.dialogPN(
                            R.string.reactivate_account,
                            R.string.sign_in_will_reactivate
                        ).filter {
                            // Only the positive choice continues; any other dialog result ends the
                            // flow without a retry.
                            it == DialogAction.POSITIVE
                        }.subscribe {
                            // Registers again only on the non-first path with a known user and a
                            // non-empty registerData.type; every other case, including the first
                            // path, retries as a login.
                            if (first.not() && user != null && UserProfileManager.registerData.type.isNotEmpty()) {
                                ThirdUserRegisterRequest(
                                    info.platform, info.id, info.email, "1", activity
                                ).request()
                            } else {
                                ThirdLoginRequest(
                                    activity, info.platform, info.id, info.email, "1", true
                                ).request()
                            }.showLoading(150).catchError(true)
                                .subscribe()
                                .addTo(disposables)
                        }.addTo(disposables)
                    } else if (error.code == ApiThrowable.EMAIL_NOT_EXIST) {
                        RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.err_email_not_exist)))
                    } else {
                        RxBusUtils.post(ShowFailedToast(error.describeError()))
                    }
                } else {
                    // Errors that are not ApiThrowable are described and shown the same way as
                    // unrecognised API codes.
                    RxBusUtils.post(ShowFailedToast(error.describeError()))
                }
            }.subscribe()
            d.addTo(disposables)
        }, {
            // The second callback's error is shown the same way; no backend request is made on
            // this path.
            RxBusUtils.post(ShowFailedToast(it.describeError()))
        })
        facebookLogin?.login(activity)
    }

    /**
     * Does nothing before the first login call, since facebookLogin is still null then.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookLogin?.onActivityResult(requestCode, resultCode, data)
    }

}
