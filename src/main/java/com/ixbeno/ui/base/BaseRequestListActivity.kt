package com.ixbeno.ui.base

import com.adgvcxz.f_2
import com.adgvcxz.h_2
import com.adgvcxz.i_2
import com.ixbeno.network.base.LastMarkSource
import io.reactivex.Observable

public abstract class BaseRequestListActivity<T> : BaseListActivity<RequestListViewModel<LastMarkSource<T>, T>>() {


    override fun createModel(): RequestListViewModel<LastMarkSource<T>, T> {
        // createDataSource() runs each time createModel() is called, so every model gets its own
        // source.
        return object : RequestListViewModel<LastMarkSource<T>, T>(createDataSource(), isLoadMoreEnabled()) {

            override fun transformIntent(event: Observable<f_2>): Observable<f_2> {
                // Events from transformEvent() are merged with the incoming ones. The default
                // empty stream adds nothing.
                return Observable.merge(event, transformEvent())
            }

            override fun mergeMutations(mutation: Observable<i_2>): Observable<i_2> {
                // Extra mutations are merged before reaching the parent's mergeMutations, so they
                // go through whatever the parent does to the stream.
                return super.mergeMutations(Observable.merge(mutation, transformMutation()))
            }

            override fun transform(position: Int, model: T): Observable<com.adgvcxz.recyclerviewmodel.h_2<out h_2>> {
                return buildItem(position, model)
            }
        }
    }

    open fun transformEvent(): Observable<f_2> {
        return Observable.empty()
    }

    open fun transformMutation(): Observable<i_2> {
        return Observable.empty()
    }

    abstract fun createDataSource(): LastMarkSource<T>

    abstract fun buildItem(position: Int, model: T): Observable<com.adgvcxz.recyclerviewmodel.h_2<out h_2>>

}
