// Stand-in for the com.adgvcxz RecyclerView library (not served by any registry here): the view
// model of a list, its model, and the events and mutations that change it. Written from the
// project's calls.
package com.adgvcxz.recyclerviewmodel

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** The view model of one row. */
abstract class RecyclerItemViewModel<M : IModel> : AFViewModel<M>() {

    /** The subscriptions of the row view while this row is bound to one, else null. */
    var disposables: CompositeDisposable? = null
        internal set
}

/**
 * The rows of a list. [items] are the rows the adapter shows: the data rows, then the loading row
 * while [hasLoadingItem] is set and there is data. [isRefresh] is set while the list reloads.
 */
class RecyclerModel private constructor(
        val data: List<RecyclerItemViewModel<out IModel>>,
        val hasLoadingItem: Boolean,
        val isAnim: Boolean,
        val isRefresh: Boolean,
        val isLoading: Boolean,
        val loadingViewModel: LoadingItemViewModel
) : IModel {

    constructor(values: List<RecyclerItemViewModel<out IModel>>? = null, hasLoadingItem: Boolean = false, isAnim: Boolean = false)
            : this(values ?: emptyList(), hasLoadingItem, isAnim, false, false, LoadingItemViewModel())

    val items: List<RecyclerItemViewModel<out IModel>> =
            if (hasLoadingItem && data.isNotEmpty()) data + loadingViewModel else data

    internal fun copy(
            data: List<RecyclerItemViewModel<out IModel>> = this.data,
            hasLoadingItem: Boolean = this.hasLoadingItem,
            isAnim: Boolean = this.isAnim,
            isRefresh: Boolean = this.isRefresh,
            isLoading: Boolean = this.isLoading
    ) = RecyclerModel(data, hasLoadingItem, isAnim, isRefresh, isLoading, loadingViewModel)
}

/** Reloads the list from its first page. */
object Refresh : IEvent

/** Loads the next page (sent when the loading row is shown, or tapped after a failure). */
object LoadMore : IEvent

/** Replaces all data rows. */
data class SetData(val data: List<RecyclerItemViewModel<out IModel>>) : IEvent, IMutation

/** Adds rows at the end. */
data class AppendData(val data: List<RecyclerItemViewModel<out IModel>>) : IEvent, IMutation

/** A page of rows: it replaces the data while the list refreshes, else it is appended. */
data class UpdateData(val data: List<RecyclerItemViewModel<out IModel>>) : IEvent, IMutation

/** Inserts rows before [index]. */
data class InsertData(val index: Int, val data: List<RecyclerItemViewModel<out IModel>>) : IEvent, IMutation

/** Puts [data] in place of the row at [index]. */
data class ReplaceData(val index: Int, val data: RecyclerItemViewModel<out IModel>) : IEvent, IMutation

/** Removes the rows at these positions. */
data class RemoveData(val index: List<Int>) : IEvent, IMutation

data class SetRefresh(val value: Boolean) : IEvent, IMutation

/** Loading the next page failed: the loading row offers a retry. */
object LoadFailure : IEvent, IMutation

/** There is no further page. */
object RemoveLoadingItem : IEvent, IMutation

private data class SetLoading(val value: Boolean) : IMutation

/**
 * A list: [Refresh] asks [request] for the first page and [LoadMore] for the next; the data events
 * sent to the action change the rows directly.
 */
abstract class RecyclerViewModel : AFViewModel<RecyclerModel>() {

    /** The rows of one page, as mutations ([UpdateData], [RemoveLoadingItem], [LoadFailure] ...). */
    open fun request(refresh: Boolean): Observable<IMutation> = Observable.empty()

    override fun mutate(event: IEvent): Observable<IMutation> {
        val model = currentModel()
        return when {
            event === Refresh -> if (model.isRefresh) Observable.empty() else Observable.concat(
                    Observable.just(SetRefresh(true)),
                    request(true).onErrorResumeNext(Observable.empty<IMutation>()),
                    Observable.just(SetRefresh(false)))
            event === LoadMore -> if (model.isLoading || model.isRefresh || !model.hasLoadingItem) Observable.empty() else Observable.concat(
                    Observable.just(SetLoading(true)),
                    request(false).onErrorReturnItem(LoadFailure),
                    Observable.just(SetLoading(false)))
            event is IMutation -> Observable.just(event)
            else -> Observable.empty()
        }
    }

    override fun scan(model: RecyclerModel, mutation: IMutation): RecyclerModel = when (mutation) {
        is SetData -> reload(model, mutation.data)
        is UpdateData -> if (model.isRefresh) reload(model, mutation.data) else model.copy(data = model.data + mutation.data)
        is AppendData -> model.copy(data = model.data + mutation.data)
        is InsertData -> model.copy(data = model.data.toMutableList().apply { addAll(mutation.index.coerceIn(0, size), mutation.data) })
        is ReplaceData -> model.copy(data = model.data.toMutableList().apply { if (mutation.index in indices) set(mutation.index, mutation.data) })
        is RemoveData -> model.copy(data = model.data.filterIndexed { index, _ -> index !in mutation.index })
        is SetRefresh -> model.copy(isRefresh = mutation.value)
        is SetLoading -> {
            if (mutation.value) model.loadingViewModel.action.onNext(LoadingItemViewModel.StateEvent.SetState(LoadingItemViewModel.State.Loading))
            model.copy(isLoading = mutation.value)
        }
        LoadFailure -> {
            model.loadingViewModel.action.onNext(LoadingItemViewModel.StateEvent.SetState(LoadingItemViewModel.State.Failure))
            model.copy(isLoading = false)
        }
        RemoveLoadingItem -> {
            model.loadingViewModel.action.onNext(LoadingItemViewModel.StateEvent.SetState(LoadingItemViewModel.State.Success))
            model.copy(hasLoadingItem = false)
        }
        else -> model
    }

    /** New first-page rows: the loading row comes back, ready to load the next page. */
    private fun reload(model: RecyclerModel, data: List<RecyclerItemViewModel<out IModel>>): RecyclerModel {
        if (model.loadingViewModel.currentModel().state != LoadingItemViewModel.State.Loading) {
            model.loadingViewModel.action.onNext(LoadingItemViewModel.StateEvent.SetState(LoadingItemViewModel.State.Loading))
        }
        return model.copy(data = data, hasLoadingItem = initModel.hasLoadingItem)
    }
}

/** The row at the end of a list that loads the next page, or offers a retry when that failed. */
class LoadingItemViewModel : RecyclerItemViewModel<LoadingItemViewModel.Model>() {

    enum class State { Success, Failure, Loading }

    data class Model(val state: State = State.Loading) : IModel

    sealed class StateEvent : IEvent, IMutation {
        data class SetState(val state: State) : StateEvent()
    }

    override val initModel: Model = Model()

    override fun mutate(event: IEvent): Observable<IMutation> =
            if (event is StateEvent) Observable.just(event) else Observable.empty()

    override fun scan(model: Model, mutation: IMutation): Model =
            if (mutation is StateEvent.SetState) model.copy(state = mutation.state) else model
}
