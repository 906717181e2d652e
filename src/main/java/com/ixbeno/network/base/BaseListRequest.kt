/*
 * Fetches a list page by page, with the model's last_info_sort_mark acting as a cursor taken from
 * the last item received. requestList fetches through requestList2, parses with deserializeList
 * and passes the result through transformList. It then caches only the first page and advances the
 * cursor through setLast. Finally it applies HTTP schedulers and the error policy picked by error.
 * readCache reads the same cache.
 */
package com.ixbeno.network.base

import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.BaseContent
import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.ListResponse
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.requestList2
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.describeError
import io.reactivex.Observable

open class BaseListRequest<T : BaseContent>(
    val model: IListRequestModel<T>
) : LastMarkListRequest<T, String> {
    /**
     * A null value means no page has been loaded yet, so the next request fetches the first page.
     */
    private var lastValue: String? = null
    open val last: String?
        get() = lastValue
    open val cache = (model as? IRequestModel<*>)?.cache
    open val checkUser = false
    /**
     * With Levels.one, errors go to catchError(false). With Levels.two, a ShowFailedToast carrying
     * the described error is posted. Any other level passes errors to the subscriber.
     */
    open var error = Levels.one
    override fun readCache(): List<T> {
        // When checkUser is on and no user is signed in, both reading and requesting yield
        // nothing.
        if (checkUser && UserService.user == null)
            return listOf()
        return cache?.loadList(model.responseItem()) ?: listOf()
    }

    override fun requestList(refresh: Boolean?): Observable<List<T>> {
        if (checkUser && UserService.user == null)
            return Observable.empty()
        // The cursor is seeded from the last cached item only when none is set and refresh is
        // explicitly false, so the next page continues from what readCache showed. A null refresh
        // skips this step.
        if (last.isNullOrEmpty() &&
            refresh == false
        ) {
            // continue after the last cached item
            cache?.loadList(model.responseItem())?.lastOrNull()?.apply {

                lastValue = model.lastMark(this)
                model.last_info_sort_mark = lastValue ?: ""
            }
        }
        return model.requestList2(this::deserializeList)
            .flatMap(this::transformList)
            .doOnNext {
                // Only the page fetched without a cursor overwrites the cache, so later pages
                // never replace the first one.
                if (last == null)
                    cache?.save(gson.toJson(it))
                // The cursor moves to the mark of the last item. An empty list leaves it
                // unchanged.
                it.lastOrNull()?.let {
                    setLast(lastMarkOf(it))
                }
            }
            .applyHttpSchedulers()
            .compose { upstream ->
                if (error == Levels.one) upstream.catchError(false) else if (error == Levels.two) upstream.catchError {
                    RxBusUtils.post(ShowFailedToast(it.describeError()))
                } else upstream
            }

    }

    open fun transformList(it: List<T>) = it.toObservable()

    open fun clearCache() {
        cache?.delete()
    }

    open fun onLastChanged() {

    }

    open fun deserializeList(it: String): List<T> {


        val type = ParameterizedTypeImpl(
            ListResponse::class.java,
            arrayOf(model.responseItem())
        )
        val fromJson: ListResponse<T> = gson.fromJson(it, type)

        // Any code other than "200" becomes an ApiThrowable. The data is parsed as ListResponse of
        // responseItem, so Gson builds items of the concrete type.
        if (!fromJson.code.equals("200"))
            throw ApiThrowable(fromJson.code)
        return fromJson.data
    }

    open fun lastMarkOf(data: T): String? {
        return model.lastMark(data)
    }

    /**
     * Keeps the model's sort mark in step with the cursor, storing null as an empty string. The
     * onLastChanged hook runs afterward.
     */
    override fun setLast(last: String?) {
        lastValue = last
        model.last_info_sort_mark = last ?: ""

        onLastChanged()
    }


}
