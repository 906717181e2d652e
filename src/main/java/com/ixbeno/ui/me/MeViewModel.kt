/*
 * Drives the me screen's MeModel by turning events and bus classes into mutations and folding them
 * into one model. mutate handles RefreshPremium and ClearFilters, transformMutation merges in
 * user, email, VIP, verification, state and companion streams, and scan writes each mutation's
 * fields into the same instance. Refreshes of profile completion write the shared
 * completedProgress before building models, so models built afterwards carry the new value.
 */
package com.ixbeno.ui.me

import android.annotation.SuppressLint
import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.toStickObservable
import com.ixbeno.UserService
import com.ixbeno.content.response.StateInfo
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.ChangeEmail
import com.ixbeno.utils.ClearFilters
import com.ixbeno.utils.CloseCompanion
import com.ixbeno.utils.RefreshPremium
import com.ixbeno.utils.HideRedPoint
import com.ixbeno.utils.OpenCompanion
import com.ixbeno.utils.PostVerify
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.RevealVerify
import com.ixbeno.utils.SetCompleted
import com.ixbeno.utils.StateUpdated
import com.ixbeno.utils.UpdateMeModel
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.VerifyEmail
import com.ixbeno.utils.extensions.completedProgress
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class MeViewModel : AFViewModel<MeModel>() {

    /**
     * Built once when the view model is created, with defaults when there is no user.
     */
    private val meModel: MeModel = UserService.user?.meModel ?: MeModel()

    override fun mutate(event: IEvent): Observable<IMutation> {
        // Checked before the when, so RefreshPremium becomes a mutation directly and reaches scan,
        // where premium is reread from UserService.
        if (event is RefreshPremium) {
            return event.toObservable()
        }
        return when (event) {
            is ClearFilters -> {
                // On success, CompletedMapper updates completedProgress and posts a fresh
                // UpdateMeModel, which returns through the UpdateMeModel stream in
                // transformMutation; it also emits the new completion value.
                UserService.requestStateInfo()
                        .catchError(false)
                        .map(CompletedMapper)
            }
            else -> super.mutate(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Besides the mutations from mutate, each listed class is merged in as a mutation, so
        // posting one changes the model without an event.
        return Observable.mergeArray(
                mutation,
                Observable.merge(
                        UserUpdated::class.java.toObservable(),
                        UserTypeUpdated::class.java.toObservable()
                )
                        .debounce(400, TimeUnit.MILLISECONDS)
                        .flatMap(RefreshTrigger),
                ChangeEmail::class.java.toObservable(),
                VerifyEmail::class.java.toObservable(),
                BecomeVip::class.java.toObservable(),
                HideRedPoint::class.java.toObservable(),
                PostVerify::class.java.toObservable(),
                RevealVerify::class.java.toObservable(),
                StateUpdated::class.java.toObservable(),
                CloseCompanion::class.java.toStickObservable(),
                OpenCompanion::class.java.toStickObservable(),
                UpdateMeModel::class.java.toObservable()
        )
    }

    override val initModel: MeModel get() = meModel

    override fun scan(model: MeModel, mutation: IMutation): MeModel {
        // Fields are written into the model passed in, and that same instance is returned, so the
        // model is changed in place.
        when (mutation) {
            is UpdateMeModel -> {
                model.baby = mutation.model.baby
                model.avatar = mutation.model.avatar
                model.name = mutation.model.name
                model.completed = mutation.model.completed
                model.premium = mutation.model.premium
                model.verify = mutation.model.verify
                model.verifyText = mutation.model.verifyText
                model.isPending = mutation.model.isPending
                model.avatar = mutation.model.avatar
                model.redCircle = mutation.model.redCircle
                model.verifyType = mutation.model.verifyType
                model.companionType = mutation.model.companionType
            }
            is PostVerify -> {
                // Rebuilds a whole model from the current user just to take its verify fields, and
                // requires a non-null user.
                model.verify = UserService.user!!.meModel.verify
                model.verifyText = UserService.user!!.meModel.verifyText
            }
            is SetCompleted -> {
                model.completed = mutation.value
            }
            BecomeVip -> {
                model.premium = true
            }
            RefreshPremium -> {
                model.premium = UserService.isVip
            }
            is ChangeEmail -> {
                model.redCircle = false
            }
            VerifyEmail -> {
                model.redCircle = false
            }
            is UserUpdated -> {
                model.avatar = mutation.user.avatar
                model.name = mutation.user.realname
            }
            RevealVerify -> {
                model.verifyText = UserService.user!!.meModel.verifyText
            }
            is StateUpdated -> {
                // A missing state info or a non-numeric value such as "abc" yields 0.
                model.completed = UserService.stateInfo?.profile_degree_of_completion?.toIntOrNull()
                        ?: 0
            }
            CloseCompanion -> {
                model.companionClose = true
            }
            OpenCompanion -> {
                model.companionClose = false
            }
        }
        super.scan(model, mutation)
        return model
    }

    // Rebuilds the model from the current user, then refreshes the profile completion.
    object RefreshTrigger : Function<Any, ObservableSource<out IMutation>> {

        /**
         * Concat keeps the order: the rebuilt model, carrying the old completedProgress, goes out
         * first, and the SetCompleted from the request then overwrites completed with the fresh
         * value.
         */
        override fun apply(it: Any): ObservableSource<out IMutation> {
            return Observable.concat(
                    UpdateMeModel(UserService.user!!.meModel).toObservable(),
                    UserService.requestStateInfo()
                            .catchError(false)
                            .map(CompletedProgressMapper)
            )
        }
    }

    object CompletedProgressMapper : Function<StateInfo, SetCompleted> {

        override fun apply(it: StateInfo): SetCompleted {
            // Updates the shared value so models built later carry it; "80" gives 80, and
            // unparsable text such as "n/a" gives 0.
            completedProgress = it.profile_degree_of_completion.toIntOrNull()
                    ?: 0
            return SetCompleted(it.profile_degree_of_completion.toIntOrNull() ?: 0)
        }
    }

    object CompletedMapper : Function<StateInfo, IMutation> {

        override fun apply(it: StateInfo): IMutation {
            // Written before the UpdateMeModel below is built, because the meModel getter reads
            // completedProgress; in reverse order, the posted model would hold the old value.
            completedProgress = it.profile_degree_of_completion.toIntOrNull() ?: 0
            UpdateMeModel(UserService.user!!.meModel).post()
            return SetCompleted(it.profile_degree_of_completion.toIntOrNull() ?: 0)
        }
    }
}
