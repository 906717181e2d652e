/*
 * Signs the stored user in again, choosing third-party login or email login from the flag
 * UserService keeps. The email path reads the stored email and decrypts the "sudy" preference.
 * Each emitted user passes through LoginUserConsumer, which either ends the session or stores the
 * user and fires a background detail fetch.
 */
package com.ixbeno.network.request.account

import com.adgvcxz.addTo
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.response.User
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.createAlternateAes
import com.ixbeno.network.request.UserDetailRequest
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class LoginFlow {

    fun login(): Observable<User> {
        // Thrown directly from login(), not emitted through the Observable, so callers must catch
        // it around the call itself.
        val user = UserService.user ?: throw ApiThrowable(ApiThrowable.userNotFound, "User not found")
        val request = if (UserService.isThirdPartyUser) {
            // The context is null here, so ThirdLoginRequest never opens the main screen from this
            // path.
            ThirdLoginRequest(
                null,
                DefaultPreferenceStore.getString("thirdUserPlatform"),
                DefaultPreferenceStore.getString("thirdUserId"),
                "",
                "0",
                false
            )
        } else {
            EmailLoginRequest(
                null,
                user.email ?: "",
                createAlternateAes().decrypt(DefaultPreferenceStore.getString("sudy"))
            )
        }
        return request.request().doOnNext(LoginUserConsumer)
    }

    private object LoginUserConsumer: Consumer<User> {
        override fun accept(user: User) {
            // a user without a real name is not usable, so the session is dropped
            if (user.realname.isEmpty()) {
                UserService.logout()
            } else {
                // Fire-and-forget. Its disposable is added to UserService.disposables so it can be
                // cancelled with them, and errors are routed through catchError.
                UserDetailRequest(user.user_id).requestList().catchError().subscribe()
                    .addTo(UserService.disposables)
                UserService.setUser(user)
            }
        }
    }
}
