/*
 * Builds a paged request list view model for a fragment from a LastMarkSource, and hands each
 * customisation point to an open or abstract fragment method. Subclasses supply the data source
 * and the per-item view models. Events pass through the fragment's transformEvent. Mutations go
 * through the fragment's transformMutation, then the parent view model's, then
 * postprocessMutations. The page size defaults to 20, and the header is empty unless emptyItems is
 * overridden.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.ixbeno.network.base.LastMarkSource
import io.reactivex.Observable

abstract class BaseRequestFragment<T> : BaseListFragment<RequestListViewModel<LastMarkSource<T>, T>>() {

    override fun createModel(): RequestListViewModel<LastMarkSource<T>, T> {
        return object : RequestListViewModel<LastMarkSource<T>, T>(createDataSource()) {
            override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
                val transformed = this@BaseRequestFragment.transformEvent(event)
                // The parent's result is not used; only the transformed stream is returned.
                super.transformEvent(transformed)
                return transformed
            }

            override fun maxSize(): Int {
                return this@BaseRequestFragment.pageSize
            }

            override fun header(): Observable<out com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>> {
                return emptyItems()
            }

            override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
                // The order matters: the fragment's mutations are applied first, then the parent's
                // transformMutation, then postprocessMutations on the result, so postprocessing
                // sees the parent's output.
                return postprocessMutations(super.transformMutation(this@BaseRequestFragment.transformMutation(mutation)))
            }

            override fun transform(position: Int, model: T): Observable<out com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>> {
                return createItemModel(position, model)
            }
        }
    }

    open val pageSize: Int
        get() {
            return 20
        }

    open fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        return event
    }

    open fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return mutation
    }

    open fun postprocessMutations(mutation: Observable<IMutation>): Observable<IMutation> {
        return mutation
    }

    open fun emptyItems(): Observable<out com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>> {
        return Observable.empty()
    }

    /**
     * Called on each createModel call, when the anonymous view model is constructed.
     */
    abstract fun createDataSource(): LastMarkSource<T>

    abstract fun createItemModel(position: Int, model: T): Observable<out com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>>

}
