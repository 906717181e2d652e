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
    open val cache: CacheKey? = null
    open val checkUser: Boolean = false
    open val error = Levels.one

    open fun clearCache() {
        cache?.delete()
    }

    open fun deserialize(it: String): T {

        val fromJson: Response
        run {
            fromJson = gson.fromJson(it, Response::class.java)
        }

        if (!fromJson.code.equals("200")) {
            Timber.e(fromJson.message)
            throw ApiThrowable(fromJson.code, fromJson.message)
        }

        val fromJson2: T
        //重新解析
        run {
            val type2 =
                model.response()
            fromJson2 = gson.fromJson(gson.toJsonTree(fromJson.data), type2)
        }

        cache?.save(gson.toJson(fromJson2))
        return fromJson2
    }

    open fun readFromCache(): T? =
        if (checkUser && UserService.user == null) {
            null
        } else {
            val fromJson = cache?.load(model.response())
            fromJson
        }

    open fun request(): Observable<T> {
        if (checkUser && UserService.user == null)
            return Observable.empty()
        return request2(
            model,
            this::deserialize
        )
            .compose { response ->
                response
            }
            .applyHttpSchedulers()
            .doOnError { }
            .compose { foo ->
                if (error == Levels.one) foo.catchError(false) else if (error == Levels.two) foo.catchError {
                    RxBusUtils.post(ShowFailedToast(it.describeError()))
                } else foo
            }

    }

}
