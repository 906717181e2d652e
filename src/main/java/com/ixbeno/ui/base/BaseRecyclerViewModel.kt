/*
 * Drives a paged list: it turns a subclass's data source into list mutations and posts signals
 * that show or hide the loading, error and no-data layouts. A RefreshSignal event goes through
 * mutate, which wraps request(true) between refresh-on and refresh-off mutations. request fetches
 * through getData, posts layout signals around the fetch, and passes the result to paginate along
 * with the header source and a per-item transform. transformMutation watches outgoing SetData,
 * RemoveData and AppendData mutations to decide whether the empty layout shows. hasHeader links
 * the two: it is set when header() emits and read when judging emptiness.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent
import com.adgvcxz.recyclerviewmodel.AppendData
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.SetData
import com.adgvcxz.recyclerviewmodel.SetRefresh
import com.adgvcxz.recyclerviewmodel.UpdateData
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.post
import com.ixbeno.content.response.DeletedContent
import com.ixbeno.utils.LoadFinished
import com.ixbeno.utils.RefreshSignal
import com.ixbeno.utils.ShowErrorLayout
import com.ixbeno.utils.ShowLoadingLayout
import com.ixbeno.utils.ShowNoDataLayout
import com.ixbeno.utils.extensions.paginate
import io.reactivex.Observable
import io.reactivex.functions.Function

abstract class BaseRecyclerViewModel<M>(
    hasLoadingItem: Boolean = true,
    hasEmptyItem: Boolean = false
): RecyclerViewModel() {

    /**
     * Becomes true once header() emits. SetData handling reads it so that a list holding only the
     * header counts as empty. No shown code sets it back to false.
     */
    private var hasHeader = false

    open val items: List<RecyclerItemViewModel<out com.adgvcxz.IModel>> = emptyList()

    override val initModel: RecyclerModel = RecyclerModel(items, hasLoadingItem, hasEmptyItem)

    /**
     * Page size handed to paginate by request.
     */
    open fun maxSize(): Int = 20

    open fun header(): Observable<out RecyclerItemViewModel<out com.adgvcxz.IModel>> = Observable.empty()


    /**
     * A refresh replaces the list, so any UpdateData that request emits becomes a SetData with the
     * same data. All other mutations pass through unchanged.
     */
    private object ItemToSetDataMapper : Function<IMutation, IMutation> {
        override fun apply(t: IMutation): IMutation {
            return if (t is UpdateData) SetData(t.data) else t
        }
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when(event) {
            // concat subscribes to these in order. Refresh is therefore on before the request
            // starts, and SetRefresh(false) follows only after the request completes.
            RefreshSignal -> Observable.concat(
                Observable.just(SetRefresh(true)),
                request(true).map(ItemToSetDataMapper),
                Observable.just(SetRefresh(false)),
            )
            else -> super.mutate(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // doOnNext only observes, so every mutation still passes downstream as it came in.
        return mutation.doOnNext { mutation ->


            when(mutation) {
                is SetData -> {

                    //有头布局时，只剩头布局也算没有数据
                    ShowNoDataLayout(this, if (hasHeader) mutation.data.size <= 1 else mutation.data.isEmpty()).post()
                    ShowErrorLayout(this, false).post()
                    ShowLoadingLayout(this, false).post()
                }

                //如果没数据，则显示空布局
                is RemoveData -> {

                    // 列表中是否没有加载更多项
                    val hasLoadingItem = currentModel().items.find { it is LoadingItemViewModel } == null

                    // 如果没有加载更多项，删除后数据为0
                    if (hasLoadingItem) {

                        // Example: removing 5 indexes from a 5-item list leaves nothing, so the
                        // empty layout shows.
                        if (mutation.index.count() == currentModel().items.size) {
                            ShowNoDataLayout(this, true).post()
                            ShowErrorLayout(this, false).post()
                            ShowLoadingLayout(this, false).post()
                        }

                    } else {    // 如果有加载更多项， 删除更多项后数据为0

                        // The loading item takes one slot. With 6 items including it, removing 5
                        // leaves only the loading item, which counts as empty.
                        if (mutation.index.count() == currentModel().items.size - 1) {
                            ShowNoDataLayout(this, true).post()
                            ShowErrorLayout(this, false).post()
                            ShowLoadingLayout(this, false).post()
                        }
                    }
                }

                is AppendData -> {
                    // Appended data means the list has content, so all three placeholder layouts
                    // are hidden.
                    ShowErrorLayout(this, false).post()
                    ShowLoadingLayout(this, false).post()
                    ShowNoDataLayout(this, false).post()
                }
            }

        }
    }


    /**
     * Subclass data source. It receives the same refresh flag that request was given.
     */
    abstract fun getData(refresh: Boolean): Observable<List<M>>

    /**
     * index is the running count that request keeps, so numbering continues across pages.
     */
    abstract fun transform(
        index: Int,
        item: M,
    ): Observable<out RecyclerItemViewModel<out com.adgvcxz.IModel>>


    /**
     * count starts at 0 on refresh. Otherwise it starts at the number of items that are not
     * LoadingItemViewModel. Example: 20 items plus a loading item give 20, so the next page's
     * first item is transformed with index 20.
     */
    override fun request(refresh: Boolean): Observable<IMutation> {

        // 获取当前数据多少条
        var count = if (refresh) 0 else currentModel().items.filterNot { it is LoadingItemViewModel }.count() // 敲黑板看这里，这里的过滤掉加载更多项

        val response = getData(refresh)
            .applyHttpSchedulers()
            .doOnError {

// 没有数据的情况下,显示出错提示
                if (refresh && currentModel().items.isEmpty())
                {
                    // The error layout shows only when a refresh fails on an empty list; existing
                    // items otherwise stay visible.
                    ShowErrorLayout(this, true).post()
                }

                // 隐藏加载动画,隐藏空布局
                ShowLoadingLayout(this, false).post()
                ShowNoDataLayout(this, false).post()
            }
            .doOnNext {

                // Pages loaded with refresh false skip these layout updates. LoadFinished below is
                // posted for every emitted list either way.
                if (refresh) {
                    // The raw data list does not include the header, so only an empty list counts
                    // as no data.
                    ShowNoDataLayout(this, it.isEmpty()).post()
                    ShowErrorLayout(this, false).post()
                    ShowLoadingLayout(this, false).post()
                }

                //通知加载完成
                LoadFinished(this).post()
            }
            .doOnSubscribe {

                // 没数据的情况下，显示加载动画并清除提示
                if (refresh && currentModel().items.isEmpty())
                {
                    // The spinner shows only on a refresh of an empty list.
                    ShowLoadingLayout(this, true).post()
                    ShowNoDataLayout(this, false).post()
                    ShowErrorLayout(this, false).post()
                }
                // 有数据不做任何操作
            }

        return response.paginate(
            refresh,
            {
                header().doOnNext {
                    hasHeader = true
                }
            },
            {
                // 已删除的内容不显示
                if (it is DeletedContent && it.is_deleted) {
                    // Items flagged as deleted produce nothing and do not advance count, so
                    // indexes stay contiguous among the shown items.
                    Observable.empty()
                } else {
                    // count rises once per emitted view model, after transform has been called
                    // with the old value.
                    transform(count, it).doOnNext { count += 1 }
                }
            },
            true,
            maxSize(),
        )

    }


}
