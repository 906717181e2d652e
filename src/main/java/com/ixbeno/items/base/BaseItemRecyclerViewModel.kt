/*
 * Owns the adapter and the refresh flag for a row that contains a nested list. getAdapter builds
 * an adapter on first use, while refreshAdapter always builds a new one over getDataSource and
 * maps each item through createItemModel. The view reads isNeedsRefresh, installs a new adapter
 * with setAdapter, and then clears the flag. forceRefresh reads and writes that same flag.
 */
package com.ixbeno.items.base

import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.IView
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.RequestListViewModel

abstract class BaseItemRecyclerViewModel<T, M : IModel> : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<M>() {


    private var adapter: RecyclerAdapter? = null
    private var needsRefresh = false


    /**
     * Caches the first adapter built and returns it until setAdapter replaces it; setAdapter(null)
     * makes the next call build a new adapter.
     */
    fun getAdapter(): RecyclerAdapter {
        if (adapter == null) {
            adapter = refreshAdapter()
        }
        return adapter!!
    }

    fun isNeedsRefresh(): Boolean {
        return needsRefresh
    }

    fun refreshAdapter(): RecyclerAdapter {
        return RecyclerAdapter(getDataSource()) { it: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel> ->
            createItemModel(it)

        }.also {
            it.disposeWhenDetached = false
        }
    }

    fun setAdapter(adapter: RecyclerAdapter?) {
        this.adapter = adapter
    }

    fun setNeedsRefresh(needsRefresh: Boolean) {
        this.needsRefresh = needsRefresh
    }

    /**
     * The same flag under the name the nested list view models set when their request is cut off.
     */
    var forceRefresh: Boolean
        get() = needsRefresh
        set(value) {
            needsRefresh = value
        }

    /**
     * Called by refreshAdapter and again in the view's bind. Returning a new object on each call
     * would leave the adapter and the RefreshSignal on different sources.
     */
    abstract fun getDataSource(): RequestListViewModel<LastMarkSource<T>, T>


    /**
     * Maps each nested item view model to the view that renders it in the inner list.
     */
    abstract fun createItemModel(item: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out IModel>): IView<*, *>
}
