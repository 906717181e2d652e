/*
 * Requests a single object. request calls request2 with deserialize, which checks the response
 * code, parses the data again as model.response(), saves it to the cache and returns it.
 * readFromCache loads that same cache. Error handling follows the error level, just as in the list
 * request.
 */
package com.ixbeno.network.base

import timber.log.Timber
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.BaseContent
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.Response
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request2
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.describeError
import io.reactivex.Observable

open class BaseRequest<T : BaseContent>(val model: IRequestModel<T>) {
    /**
     * This is null by default, so nothing is saved or loaded unless a subclass supplies a key.
     */
    open val cache: CacheKey? = null
    open val checkUser: Boolean = false
    /**
     * Levels.one and Levels.two choose the catchError handling in request. Any other level leaves
     * errors to the subscriber.
     */
    open val error = Levels.one

    open fun clearCache() {
        cache?.delete()
    }

    open fun deserialize(it: String): T {

        val fromJson: Response = gson.fromJson(it, Response::class.java)

        // A non-200 code is logged and thrown with both its code and its message.
        if (!fromJson.code.equals("200")) {
            Timber.e(fromJson.message)
            throw ApiThrowable(fromJson.code, fromJson.message)
        }

        //重新解析
        val content: T = gson.fromJson(gson.toJsonTree(fromJson.data), model.response())

        // Each successful parse overwrites the cache before the value is emitted.
        cache?.save(gson.toJson(content))
        return content
    }

    open fun readFromCache(): T? =
        if (checkUser && UserService.user == null) {
            null
        } else {
            cache?.load(model.response())
        }

    open fun request(): Observable<T> {
        if (checkUser && UserService.user == null)
            return Observable.empty()
        return request2(
            model,
            this::deserialize
        )
            .applyHttpSchedulers()
            .compose { upstream ->
                if (error == Levels.one) upstream.catchError(false) else if (error == Levels.two) upstream.catchError {
                    RxBusUtils.post(ShowFailedToast(it.describeError()))
                } else upstream
            }

    }

}
