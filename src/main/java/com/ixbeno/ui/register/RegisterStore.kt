/*
 * Handles the email registration screen. SetEmail and SetPassword mutations write onto one
 * RegisterModel instance. SubmitRegistration validates those current values before sending an
 * EmailRegisterRequest. Other events fall to the base class.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.isEmail
import com.torririx.base.util.ex.isPassword
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.network.request.account.EmailRegisterRequest
import com.ixbeno.utils.SubmitRegistration
import com.ixbeno.utils.SetEmail
import com.ixbeno.utils.SetPassword

import io.reactivex.Observable

class RegisterStore : BaseViewModel<RegisterModel>() {
    private val initialModel = RegisterModel()

    override val initModel: RegisterModel get() {
        return initialModel
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event is SubmitRegistration) {
            // Email is checked before password, so only the first failing check posts a toast. A
            // failed check returns an empty stream and leaves the model untouched.
            return if (!currentModel().email.isEmail) {
                ShowFailedToast(R.string.email_format_incorrect.string).post()
                Observable.empty()
            } else if (!currentModel().password.isPassword()) {
                ShowFailedToast(R.string.error_50020.string).post()
                Observable.empty()
            } else {
                // The response is mapped to no mutations, so success changes no state in this
                // store, while request errors still propagate.
                EmailRegisterRequest(currentModel().email, currentModel().password, event.context)
                    .request().flatMap { Observable.empty<IMutation>() }
            }
        }
        return super.mutate(event)
    }

    override fun scan(model: RegisterModel, mutation: IMutation): RegisterModel {
        when (mutation) {
            is SetEmail -> {
                model.email = (mutation.email)
            }
            is SetPassword -> {
                model.password = (mutation.password)
            }
        }
        super.scan(model, mutation)
        return model
    }
}
