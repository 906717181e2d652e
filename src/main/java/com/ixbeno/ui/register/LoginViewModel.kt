/*
 * Turns an ActivityHolder event into a login flow: a login window is shown, each submitted email
 * is checked, and valid entries trigger an email login request. The request is wrapped between
 * ShowLoading(true) and ShowLoading(false) mutations, errors are reported as failure toasts, and a
 * successful result dismisses the window. scan then copies the loading flag from those mutations
 * into the shared LoadingState.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.isEmail
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.dialog.LoginWindow
import com.ixbeno.dialog.dialogPN
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.utils.ActivityHolder
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class LoginViewModel : BaseViewModel<LoadingState>() {
    override val initModel: LoadingState = LoadingState()


    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is ActivityHolder -> {
                LoginWindow(event.context).showAction()
                    .flatMap { (data, dialog) ->
                        if (data.email.isEmail) {
                            // concat subscribes in order, so the loading flag is set before the
                            // request starts and cleared only after the request stream completes;
                            // the request itself contributes no mutations because its results are
                            // mapped to empty.
                            Observable.concat(
                                    ShowLoading(true).toObservable(),
                                    EmailLoginRequest(event.context, data.email, data.password, "0").request()
                                            .catchError {
                                                if (it is ApiThrowable) {
                                                    when (it.code) {
                                                        //被删除的邮箱账号是否恢复
                                                        "50049" -> {
                                                            // Only a POSITIVE answer passes the filter and
                                                            // resends the same credentials with "1" in place of
                                                            // "0"; this inner chain is subscribed separately, so
                                                            // its outcome neither dismisses the login window nor
                                                            // reaches the mutation stream.
                                                            event.context.dialogPN(R.string.reactivate_account, R.string.sign_in_will_reactivate)
                                                                    .filter {
                                                                        it == DialogAction.POSITIVE
                                                                    }
                                                                    .flatMap {
                                                                        EmailLoginRequest(event.context, data.email, data.password, "1").request().showLoading().catchError()
                                                                    }
                                                                    .subscribe()
                                                        }
                                                        ApiThrowable.EMAIL_NOT_EXIST -> {
                                                            ShowFailedToast(R.string.err_email_not_exist.string).post()
                                                        }
                                                        else -> ShowFailedToast(it.describeError()).post()
                                                    }
                                                } else {
                                                    ShowFailedToast(it.describeError()).post()
                                                }
                                            }
                                            .flatMap {
                                                // Reached for each result the request emits; the
                                                // window closes and nothing is emitted, so the state
                                                // is not changed here.
                                                dialog.dismiss()
                                                Observable.empty<IMutation>()
                                            },
                                    ShowLoading(false).toObservable())
                        } else {
                            // An invalid email sends no request and emits no mutation, so the
                            // loading flag is not touched.
                            ShowFailedToast(R.string.email_format_incorrect.string).post()
                            Observable.empty()
                        }
                    }
            }
            else -> super.mutate(event)
        }
    }

    /**
     * Updates the loading flag on the same state instance in place, lets the base class handle the
     * mutation as well, and returns that same instance.
     */
    override fun scan(state: LoadingState, mutation: IMutation): LoadingState {

        when (mutation) {
            is ShowLoading -> state.loading = mutation.loading
        }

        super.scan(state, mutation)
        return state
    }

}
