package com.ixbeno.ui.base

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.SetData
import com.adgvcxz.recyclerviewmodel.SetRefresh
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.LastMarkListRequest
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import timber.log.Timber

/**
 * hasMore is read only from a LastMarkListRequest; any other request starts the base with false.
 */
abstract class RequestListViewModel<T, M>(val request: T, loadMore: Boolean = true) : BaseRecyclerViewModel<M>(loadMore && (request as? LastMarkListRequest<*, *>)?.hasMore == true) where T : LastMarkSource<M> {

    /**
     * Must stay above init: initializers run in order, so this keeps the error value before init
     * overwrites it.
     */
    private val page = (request as? BaseListRequest<*>)?.error

    init {
        (this.request as? BaseListRequest<*>)?.error = Levels.three
    }

    // While the list is still empty, emits the header and the cached items before the real request
    private fun setCache(showLoadingView: Boolean): Observable<IMutation> {
        if (showLoadingView && currentModel().items.isEmpty()) {
            // Counts view models emitted so far and passes it to transform as the position;
            // concatMap keeps the count in order.
            var count = 0
            val cache = request.readCache()
                    .toObservable()
                    .flatMap { Observable.fromIterable(it) }
                    .concatMap { item -> transform(count, item).doOnNext { count += 1 } }
                    .reduce(emptyList<RecyclerItemViewModel<out IModel>>()) { a, b -> a + b }
                    .toObservable()
            // If header plus cache is empty, nothing is emitted. Errors are dropped so a bad cache
            // never blocks the real request.
            return header()
                    .map { listOf(it) }
                    .concatWith(cache)
                    .reduce(emptyList<RecyclerItemViewModel<out IModel>>()) { a, b -> a + b }
                    .filter { it.isNotEmpty() }
                    .map { SetData(it) }
                    .toObservable()
                    .flatMap { Observable.just<IMutation>(SetRefresh(true), it) }
                    .onErrorResumeNext(Observable.empty<IMutation>())
        }
        return Observable.empty()
    }

    override fun request(showLoadingView: Boolean): Observable<IMutation> {
        // concat subscribes to the real request only after the cache stream completes.
        return Observable.concat(setCache(showLoadingView),
                super.request(showLoadingView))
                .doOnDispose { Timber.e("dispose   " + this) }
    }

    override fun getData(refresh: Boolean): Observable<List<M>> {
        // A refresh restarts the last-mark cursor before loading.
        if (refresh && request is LastMarkListRequest<*, *>) {
            request.reset()
        }
        return request.requestList(refresh).doOnError { e ->
            if (this.page != null && this.page == Levels.two) {
                if (e is ApiThrowable) {
                    // An ApiThrowable gets a toast only when isShow is true.
                    if (e.isShow) {
                        ShowFailedToast(e.message ?: "").post()
                    }
                } else {
                    ShowFailedToast(e.message ?: "").post()
                }
            }
        }
    }
}
