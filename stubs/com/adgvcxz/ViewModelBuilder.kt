// Stand-in for the com.adgvcxz MVVM library (not served by any registry here): the DSL that binds
// parts of a view model's model to views. Written from the project's calls.
package com.adgvcxz

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * viewModel.toBuilder { section<S> { filter { ... }; item { value { part }; behavior { show(it) } } } }
 * subscribes every item to the model and returns the subscriptions.
 */
fun <M : IModel> IViewModel<M>.toBuilder(init: ViewModelBuilder<M>.() -> Unit): List<Disposable> {
    val builder = ViewModelBuilder<M>()
    builder.init()
    return builder.build(this)
}

class ViewModelBuilder<M : IModel> {

    private val sections = mutableListOf<ViewModelSection<M, *>>()

    fun <S> section(init: ViewModelSection<M, S>.() -> Unit) {
        sections.add(ViewModelSection<M, S>().apply(init))
    }

    fun build(viewModel: IViewModel<M>): List<Disposable> = sections.flatMap { it.build(viewModel.model) }
}

/** Items of one value type [S]; [filter] works on the values of every item of the section. */
class ViewModelSection<M : IModel, S> {

    var filter: (Observable<S>.() -> Observable<S>)? = null

    private val items = mutableListOf<ViewModelItem<M, S>>()

    fun filter(init: Observable<S>.() -> Observable<S>) {
        filter = init
    }

    fun item(init: ViewModelItem<M, S>.() -> Unit) {
        items.add(ViewModelItem<M, S>().apply(init))
    }

    internal fun build(model: Observable<M>): List<Disposable> = items.map { it.build(model, filter) }

    /** One part of the model ([value]) and what a view does with it ([behavior]). */
    class ViewModelItem<M : IModel, T> {

        var value: (M.() -> T)? = null

        var filter: (Observable<T>.() -> Observable<T>)? = null

        private var behavior: ((T) -> Unit)? = null

        fun value(init: M.() -> T) {
            value = init
        }

        fun filter(init: Observable<T>.() -> Observable<T>) {
            filter = init
        }

        fun behavior(init: (T) -> Unit) {
            behavior = init
        }

        fun behavior(consumer: Consumer<T>) {
            behavior = { consumer.accept(it) }
        }

        internal fun build(model: Observable<M>, sectionFilter: (Observable<T>.() -> Observable<T>)?): Disposable {
            val value = value ?: throw IllegalStateException("an item needs a value")
            val values = model.map { it.value() }.let { values -> sectionFilter?.let { values.it() } ?: values }
            val shown = filter?.let { values.it() } ?: values
            val behavior = behavior
            return shown.subscribe({ behavior?.invoke(it) }, { it.printStackTrace() })
        }
    }
}
