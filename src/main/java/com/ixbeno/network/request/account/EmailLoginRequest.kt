/*
 * Logs in with email and password and, on success, stores the session and opens the main screen.
 */
package com.ixbeno.network.request.account

import android.content.Context
import com.ixbeno.UserService
import com.ixbeno.content.request.Login
import com.ixbeno.content.response.User
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

/**
 * 登录后跳转至主页面
 */
class EmailLoginRequest(
        private val context: Context?,
        email: String,
        private val password: String,
        activation: String = "0"
) : BaseRequest<User>(model = Login(email, password, activation)) {

    private val errorLevel = Levels.three

    override val error: Int get() = errorLevel

    override fun request(): Observable<User> {
        return super.request()
                .doOnNext {
                    // The password comes from the constructor argument and is saved before the
                    // user is set.
                    UserService.saveSudyPassword(password)
                    // The user is stored before MainActivity starts, so the login flow runs with
                    // the session in place. With a null context, only the session is stored.
                    UserService.setUser(it)
                    context?.let { MainActivity.start(it, MainActivity.login) }
                }
    }

}
