package com.ixbeno.network.request.account

import android.content.Context
import com.ixbeno.UserService
import com.ixbeno.content.request.ThirdLogin
import com.ixbeno.content.response.User
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

/**
 * Logs in through a third-party platform. It resets the profile data and can clear user prefs
 * before the call. On success it saves the platform and id and stores the user. It opens the main
 * screen only when the profile is complete and a context was given.
 */
class ThirdLoginRequest constructor(
    private val context: Context?,
    private val platform: String,
    private val thirdUserId: String,
    email: String,
    activation: String,
    private val clear: Boolean
): BaseRequest<User>(ThirdLogin(platform, thirdUserId, email, activation)) {

    override val error = Levels.three

    override fun request(): Observable<User> {
        // These resets run when request() is called, not when the Observable is subscribed, so
        // they happen even if it is never subscribed.
        UserProfileManager.reset()
        if (clear) {
            UserService.clearUserPrefs()
        }

        return super.request().showLoading().doOnNext { user ->
            UserService.saveThirdUser(platform, thirdUserId)
            UserService.setUser(user)

            // A user missing a real name, avatar or type is still saved above but gets no
            // navigation. For example, an empty avatar ends the callback here.
            if (!(user.realname.isNotEmpty() && user.avatar.isNotEmpty() && user.type.isNotEmpty())) {
                return@doOnNext
            }

            context?.let {
                MainActivity.start(it, MainActivity.login)
            }
        }
    }

}
