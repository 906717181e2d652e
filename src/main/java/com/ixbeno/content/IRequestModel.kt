/*
 * Gives request models default behaviour: a cache key built from the api name, the user id and the
 * current user's type, plus four request variants. Each variant wraps the model in an anonymous
 * BaseRequest subclass that overrides checkUser or error, then returns that request's Observable.
 * requestCustomCatch also passes errors to the caller's handler.
 */
package com.ixbeno.content

import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

interface IRequestModel<T: BaseContent> {
    val api_name: String
    val user_id: String?

    fun response(): Class<T>

    val key: String
        get() {
            // A null user_id renders as the text null, so api_name user_login with no user gives
            // user_login_null_.
            return "${api_name}_${user_id}_${UserService.user?.type ?: ""}"
        }

    val cache: CacheKey
        get() {
            return CacheKey(response().simpleName, key)
        }

    fun request(): Observable<T> {
        object: BaseRequest<T>(this) {}.let {
            return it.request()
        }
    }

    fun checkUserRequest(): Observable<T> {
        object: BaseRequest<T>(this) {
            override val checkUser: Boolean = true
        }.let {
            return it.request()
        }
    }

    fun request(flag: Boolean): Observable<T> {
        object: BaseRequest<T>(this) {
            override val error: Int = if (flag) Levels.two else Levels.one
        }.let {
            return it.request()
        }
    }

    fun requestCustomCatch(function: (e: Throwable) -> Unit): Observable<T> {
        return object: BaseRequest<T>(this) {
            override val error: Int = Levels.three
        }.request().catchError(false) {
            function(it)
        }
    }

}
