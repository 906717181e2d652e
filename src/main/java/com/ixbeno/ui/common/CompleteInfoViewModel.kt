/*
 * Collects profile answers into an AddInfoModel through Set* mutations that scan writes into the
 * model, and submits them on SaveInfo. When the current model differs from a fresh AddInfoModel
 * and UserService has a user, it sends a CompleteInfo request. LogUploadMapper then reports a
 * one-time analytics event and runs the login flow, and FinishMapper turns the resulting user into
 * SetFinish(true). Otherwise SetFinish(true) is emitted at once, so both paths end by setting the
 * finish flag once their chain emits.
 */
package com.ixbeno.ui.common

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.CompleteInfo
import com.ixbeno.content.response.Success
import com.ixbeno.content.response.User
import com.ixbeno.network.request.account.LoginFlow
import com.ixbeno.utils.SaveInfo
import com.ixbeno.utils.SetBodyType
import com.ixbeno.utils.SetChildren
import com.ixbeno.utils.SetDate
import com.ixbeno.utils.SetDrinking
import com.ixbeno.utils.SetEthnicity
import com.ixbeno.utils.SetEyeColor
import com.ixbeno.utils.SetFinish
import com.ixbeno.utils.SetHairColor
import com.ixbeno.utils.SetHeight
import com.ixbeno.utils.SetLive
import com.ixbeno.utils.SetLooking
import com.ixbeno.utils.SetSmoking
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.EventNames
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class CompleteInfoViewModel : AFViewModel<AddInfoModel>() {

    override val initModel: AddInfoModel = AddInfoModel()

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            SaveInfo -> {
                // A fresh default model is the baseline: the request is sent only when the current
                // answers are not equal to it and a user is signed in.
                val defaultModel = AddInfoModel()
                val user = UserService.user
                if (defaultModel != currentModel() && user != null) {
                    val request = CompleteInfo(currentModel().looking,
                        currentModel().bodyType,
                        currentModel().hairColor,
                        currentModel().eyeColor,
                        currentModel().live,
                        currentModel().children,
                        currentModel().smoking,
                        currentModel().drinking,
                        currentModel().height,
                        currentModel().ethnicity,
                        currentModel().date
                    ).request()
                    // Order matters here: the login in LogUploadMapper runs only after the save
                    // succeeds, and FinishMapper sees only the user that the login emits.
                    request.flatMap(LogUploadMapper)
                        .catchError()
                        .showLoading()
                        .map(FinishMapper)
                } else {
                    // There is nothing to send, so the flow finishes immediately.
                    SetFinish(true).toObservable()
                }
            }
            is IMutation -> {
                // Events that are already IMutation instances are emitted back unchanged.
                event.toObservable()
            }
            else -> {
                super.mutate(event)
            }
        }
    }


    /**
     * Writes each mutation's value into the given model and returns that same instance.
     */
    override fun scan(model: AddInfoModel, mutation: IMutation): AddInfoModel {
        when (mutation) {
            is SetLive -> {
                model.live = mutation.live
            }
            is SetLooking -> {
                model.looking = mutation.looking
            }
            is SetBodyType -> {
                model.bodyType = mutation.bodyType
            }
            is SetHairColor -> {
                model.hairColor = mutation.hairColor
            }
            is SetEyeColor -> {
                model.eyeColor = mutation.eyeColor
            }
            is SetDrinking -> {
                model.drinking = mutation.drinking
            }
            is SetSmoking -> {
                model.smoking = mutation.smoking
            }
            is SetFinish -> {
                model.finish = mutation.finish
            }
            is SetDate -> {
                model.date = mutation.date
            }
            is SetHeight -> {
                // SetHeight carries an index into height_arr, and the model stores the string at
                // that index, so index 0 stores the array's first entry.
                val heightArray = ResourceUtils.getStringArray(R.array.height_arr)
                model.height = heightArray[mutation.height]
            }
            is SetEthnicity -> {
                model.ethnicity = mutation.ethnicity
            }
            is SetChildren -> {
                model.children = mutation.children
            }
        }
        super.scan(model, mutation)
        return model
    }

    /**
     * Ignores the Success value. It records the analytics event when due and then returns the
     * login observable, so every successful save is followed by a login.
     */
    object LogUploadMapper : Function<Success, ObservableSource<out User>> {
        override fun apply(it: Success): ObservableSource<out User> {
            val key = EventNames.uploadCompleteInfo
            val isDaddy = UserService.isTypeD()
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(app)
            // The preference flag is stored under the same key that names the event.
            val sp = DefaultPreferenceStore.prefs
            // The analytics event is reported only once per key
            if (!sp.getBoolean(key, false)) {
                // The flag is set before the event is logged, so a later save skips the logging.
                val editor = sp.edit()
                editor.putBoolean(key, true)
                editor.apply()
                if (!isDaddy) {
                    // The event name is the key plus "_Baby" or "_Daddy", depending on
                    // UserService.isTypeD().
                    mFirebaseAnalytics.logEvent("${key}_Baby", null)
                } else if (isDaddy) {
                    mFirebaseAnalytics.logEvent("${key}_Daddy", null)
                }
            }
            return LoginFlow().login()
        }
    }

    /**
     * Any user emitted by the login ends the flow with finish set to true.
     */
    object FinishMapper : Function<User, IMutation> {
        override fun apply(it: User): IMutation {
            return SetFinish(true)
        }
    }

}
