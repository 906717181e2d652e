// Stand-in for the com.adgvcxz MVVM library (not served by any registry here): the view model that
// reduces the mutations of its events into a stream of models. Written from the project's calls.
package com.adgvcxz

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** A state of a view model. */
interface IModel

/** Something a view sends to a view model. */
interface IEvent

/** A change of a model, reduced into the next model by [AFViewModel.scan]. */
interface IMutation

interface IViewModel<M : IModel> {
    /** Events go in here. */
    val action: Subject<IEvent>

    /** Every model, the latest first for a new subscriber. */
    val model: Observable<M>

    fun currentModel(): M
}

/**
 * Models reach the views on the main thread: at once when they are made there, else posted to it
 * (behind any still waiting, so they keep their order).
 */
private val mainThread = Schedulers.from { run: Runnable ->
    if (Looper.myLooper() == Looper.getMainLooper()) run.run() else Handler(Looper.getMainLooper()).post(run)
}

/**
 * Events sent to [action] pass [transformEvent], each is turned into mutations by [mutate], the
 * mutations pass [transformMutation] and are folded, starting at [initModel], by [scan].
 */
abstract class AFViewModel<M : IModel> : IViewModel<M> {

    private val events: Subject<IEvent> = PublishSubject.create<IEvent>().toSerialized()

    @Volatile
    private var latest: M? = null

    private var connection: Disposable? = null

    abstract val initModel: M

    override val action: Subject<IEvent>
        get() {
            model
            return events
        }

    override val model: Observable<M> by lazy {
        val first = initModel
        latest = first
        transformMutation(transformEvent(events).flatMap { mutate(it) })
                .scan(first) { model, mutation -> scan(model, mutation) }
                .doOnNext { latest = it }
                .observeOn(mainThread)
                .replay(1)
                .autoConnect(1) { connection = it }
                .also { it.subscribe({}, { error -> error.printStackTrace() }) }
    }

    override fun currentModel(): M {
        model
        return latest ?: initModel
    }

    open fun mutate(event: IEvent): Observable<IMutation> = Observable.empty()

    open fun scan(model: M, mutation: IMutation): M = model

    open fun transformEvent(event: Observable<IEvent>): Observable<IEvent> = event

    open fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> = mutation

    /** Stops reducing: later events are not handled any more. */
    open fun dispose() {
        connection?.dispose()
    }
}
