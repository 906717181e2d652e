// Stand-in for the com.adgvcxz MVVM library (not served by any registry here): the DSL that turns
// what happens on views into events of a view model or into plain actions. Written from the
// project's calls.
package com.adgvcxz

import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * viewModel.toEvents { section<T, V> { observable { clicks() }; item { view = v; event { E(this) } };
 * actionItem { view = w; action { ... } } } } subscribes every item and returns the subscriptions.
 */
fun <M : IModel> IViewModel<M>.toEvents(init: EventBuilder.() -> Unit): List<Disposable> {
    val builder = EventBuilder()
    builder.init()
    return builder.build(action)
}

class EventBuilder {

    private val sections = mutableListOf<EventSection<*, *>>()

    fun <T, V : View> section(init: EventSection<T, V>.() -> Unit) {
        sections.add(EventSection<T, V>().apply(init))
    }

    fun build(action: Subject<IEvent>): List<Disposable> = sections.flatMap { it.build(action) }
}

/** Views of type [V] whose [observable] gives values of type [T]. */
class EventSection<T, V : View> {

    var observable: (V.() -> Observable<T>)? = null

    private val items = mutableListOf<EventSectionItem<T, V>>()

    fun observable(init: V.() -> Observable<T>) {
        observable = init
    }

    /** Each value of the view becomes an event sent to the view model. */
    fun item(init: EventItem<T, V>.() -> Unit) {
        items.add(EventItem<T, V>().apply(init))
    }

    /** Each value of the view runs an action. */
    fun actionItem(init: ActionItem<T, V>.() -> Unit) {
        items.add(ActionItem<T, V>().apply(init))
    }

    internal fun build(action: Subject<IEvent>): List<Disposable> {
        val observable = observable ?: throw IllegalStateException("a section needs an observable")
        return items.map { item ->
            val view = item.view ?: throw IllegalStateException("an item needs a view")
            val values = view.observable()
            val filtered = item.filter?.let { values.it() } ?: values
            filtered.subscribe({ item.handle(it, action) }, { it.printStackTrace() })
        }
    }
}

abstract class EventSectionItem<T, V : View> {

    var view: V? = null

    var filter: (Observable<T>.() -> Observable<T>)? = null

    fun filter(init: Observable<T>.() -> Observable<T>) {
        filter = init
    }

    internal abstract fun handle(value: T, action: Subject<IEvent>)
}

class EventItem<T, V : View> : EventSectionItem<T, V>() {

    private var event: (T.() -> IEvent)? = null

    fun event(init: T.() -> IEvent) {
        event = init
    }

    override fun handle(value: T, action: Subject<IEvent>) {
        event?.let { action.onNext(value.it()) }
    }
}

class ActionItem<T, V : View> : EventSectionItem<T, V>() {

    private var action: (T.() -> Unit)? = null

    fun action(init: T.() -> Unit) {
        action = init
    }

    override fun handle(value: T, action: Subject<IEvent>) {
        this.action?.let { value.it() }
    }
}
