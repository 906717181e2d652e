/*
 * Holds step-by-step registration profile state. In mutate, SubmitBaseInfo sends a RegisterRequest
 * whose result becomes no mutations, and other events fall to the base class. transformMutation
 * adds a stream built from SetAddressValue, and scan writes each mutation's fields onto the model,
 * then recomputes complete for the current step through update. One RegisterInputInfoModel
 * instance is edited in place and returned every time.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.request.account.RegisterRequest
import com.ixbeno.utils.SubmitBaseInfo
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetAvatar
import com.ixbeno.utils.SetBirthday
import com.ixbeno.utils.SetGreetingWords
import com.ixbeno.utils.SetIndex
import com.ixbeno.utils.SetUsername

import io.reactivex.Observable

class RegisterInfoStore : BaseViewModel<RegisterInputInfoModel>() {

    private val initialModel = RegisterInputInfoModel()

    override val initModel: RegisterInputInfoModel get() {
        return initialModel
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event is SubmitBaseInfo) {
            // flatMap drops the response, so submitting changes no state here, while request
            // errors still pass downstream.
            return RegisterRequest(event.context).request()
                .flatMap { Observable.empty<IMutation>() }
        }
        return super.mutate(event)
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Merging lets mutations from the SetAddressValue-based stream reach scan alongside those
        // produced by mutate.
        return Observable.merge(mutation, SetAddressValue::class.java.toObservable())
    }

    // Checks whether the input of the current step is valid
    private fun update(model: RegisterInputInfoModel) {
        // infoCount serves as the step index here: at step 2 a one-character username gives false
        // and a two-character one gives true.
        when (model.infoCount) {
            0 -> {
                // Any birthday above Long.MIN_VALUE counts, negative values included.
                model.complete = model.birthday > Long.MIN_VALUE
            }
            1 -> {
                model.complete = model.country.isNotEmpty()
            }
            2 -> {
                model.complete = model.username.length>=2
            }
            3 -> {
                model.complete =  model.greetingWords.isNotEmpty()
            }
            4 -> {
                model.complete = model.avatar.isNotEmpty()
            }
            else -> {
                model.complete = false
            }
        }
    }

    override fun scan(
        model: RegisterInputInfoModel,
        mutation: IMutation
    ): RegisterInputInfoModel {
        when (mutation) {
            is SetBirthday -> {
                model.birthday = (mutation.time)
            }
            is SetAddressValue -> {
                model.country = mutation.value.country
                model.state = mutation.value.state
                model.city = mutation.value.city
            }
            is SetUsername -> {
                model.username = mutation.username
            }
            is SetGreetingWords -> {
                model.greetingWords = mutation.greetingWords
            }
            is SetAvatar ->{
                model.avatar = mutation.avatar
            }
            is SetIndex -> {
                model.infoCount = mutation.index
            }
        }
        // Runs after the field write, so a SetIndex mutation on its own re-evaluates complete for
        // the new step.
        update(model)
        super.scan(model, mutation)
        return model
    }
}
