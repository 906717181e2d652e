/*
 * Registers a user who signed in through a third-party platform. The stored avatar is uploaded
 * first, and its URL and id are written into the registration model before the base request runs.
 * The returned user is saved, state info is fetched, and MainActivity restarts while the current
 * task is finished.
 */
package com.ixbeno.network.request.account

import android.app.Activity
import com.ixbeno.UserService
import com.ixbeno.content.request.ThirdUserInfoRegister
import com.ixbeno.content.response.User
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class ThirdUserRegisterRequest(
    private val platform: String,
    private val thirdUserId: String,
    email: String,
    activation: String,
    val activity: Activity
) : BaseRequest<User>(
    ThirdUserInfoRegister(
        platform,
        thirdUserId,
        email,
        activation
    )
) {
    /**
     * Built together with the request object, so the avatar path is read from UserProfileManager
     * at construction time.
     */
    private val avatarRequest = AvatarUploadRequest(UserProfileManager.registerData.avatar)

    override val error: Int = Levels.three

    override fun request(): Observable<User> {
        // Runs when request() is called, before subscription, so prefs are gone even if the upload
        // later fails.
        UserService.clearUserPrefs()
        return avatarRequest.request()
            .flatMap {
                (model as ThirdUserInfoRegister).also { u ->
                    u.avatar = it.image_url
                    u.avatar_id = it.image_id
                }

                super.request()
            }
            .flatMap {
                UserService.saveThirdUser(platform, thirdUserId)
                UserService.setUser(it)
                UserService.requestStateInfo()
                    .map { _ -> it }
            }
            .doOnNext {
                // 1 opens the registration flow, 2 the login flow
                MainActivity.start(activity, if (it.info_update == "1") MainActivity.register else MainActivity.login)
                activity.finishAffinity()
            }
            .showLoading()
    }
}
