/*
 * Builds a paged request list view model for an activity, passing isLoadMoreEnabled() to its
 * constructor. The activity's transformEvent and transformMutation do not wrap the streams; they
 * supply extra observables that are merged alongside the view model's own. Both default to empty,
 * so nothing is added unless they are overridden. Subclasses supply the data source and buildItem,
 * which turns each loaded entry and its position into a list item view model.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.ixbeno.network.base.LastMarkSource
import io.reactivex.Observable

public abstract class BaseRequestListActivity<T> : BaseListActivity<RequestListViewModel<LastMarkSource<T>, T>>() {


    override fun createModel(): RequestListViewModel<LastMarkSource<T>, T> {
        return object : RequestListViewModel<LastMarkSource<T>, T>(createDataSource(), isLoadMoreEnabled()) {

            override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
                // Unlike the fragment variant, this skips the parent's transformEvent entirely.
                return Observable.merge(event, this@BaseRequestListActivity.transformEvent())
            }

            override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
                // Extra mutations are merged before reaching the parent's transformMutation, so they
                // go through whatever the parent does to the stream.
                return super.transformMutation(Observable.merge(mutation, this@BaseRequestListActivity.transformMutation()))
            }

            override fun transform(position: Int, model: T): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>> {
                return buildItem(position, model)
            }
        }
    }

    open fun transformEvent(): Observable<IEvent> {
        return Observable.empty()
    }

    open fun transformMutation(): Observable<IMutation> {
        return Observable.empty()
    }

    abstract fun createDataSource(): LastMarkSource<T>

    abstract fun buildItem(position: Int, model: T): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>>

}
