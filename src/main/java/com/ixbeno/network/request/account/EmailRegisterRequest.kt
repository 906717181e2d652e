/*
 * Registers an account by email, first uploading the avatar and only then sending the registration
 * request. The upload's image URL and id are copied into the request model, and the server's
 * response is chained behind the upload. On success it stores the password and the returned user,
 * opens the main screen in register mode and, when given an Activity, closes its whole task.
 */
package com.ixbeno.network.request.account

import android.app.Activity
import android.content.Context
import com.ixbeno.UserService
import com.ixbeno.content.request.UserInfoRegister
import com.ixbeno.content.response.RegisterResponse
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class EmailRegisterRequest(
    email: String,
    private val password: String,
    private val context: Context
): BaseRequest<RegisterResponse>(UserInfoRegister(email, password)) {

    override val error = Levels.two

    /**
     * Built when the request is constructed, so it uses the avatar held in registerData at that
     * moment, not at subscription time.
     */
    private val avatarRequest = AvatarUploadRequest(UserProfileManager.registerData.avatar)

    override fun request(): Observable<RegisterResponse> {
        // The avatar fields are written into the model before super.request() is called, so the
        // registration call runs with them set.
        return avatarRequest.request().flatMap {
            (model as UserInfoRegister).run {
                avatar = it.image_url
                avatar_id = it.image_id
            }
            super.request()
        }.showLoading().doOnNext {
            UserService.saveSudyPassword(password)
            UserService.setUser(it.user())
            MainActivity.start(context, MainActivity.register)
            // A non-Activity context has no task to finish, so only the main screen is started.
            if (context is Activity) {
                context.finishAffinity()
            }
        }
    }

}
