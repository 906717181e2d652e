package com.torririx.base.util.ex

import android.view.View
import com.adgvcxz.EventBuilder
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IViewModel
import com.adgvcxz.ViewModelBuilder
import com.adgvcxz.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * ViewModel是非常必要的解耦操作，所以这里的Extensions就是针对viewModel的各种属性而定义的
 * 扩展方法。一般来说是为了减少代码冗余，统一通用逻辑。
 */

/**
 * 挂接一个表示一次或多次事件的可观测对象，当发生这些事件，执行特定操作。
 *
 * @param observable 表示可观测的事件
 * @param widget 事件发源
 * @param action 统一的处理操作
 * @return None
 */
fun <T, V: View> EventBuilder.add(
        observable: V.(V) -> Observable<T>,
        widget: V,
        action: T.() -> IEvent) {
    section<T, V> {
        this.observable = { observable(this, this) }
        item {
            view = widget
            event(action)
        }
    }
}

/**
 * 挂接可观测对象，当发生这些事件，执行操作。
 *
 * @param list 一个元素管道，每一对分别对应事件源和对应的处理
 * @return None
 */
fun <T, V: View> EventBuilder.add(
        observable: V.(V) -> Observable<T>,
        vararg list: Pair<V, () -> IEvent>) {
    section<T, V> {
        this.observable = { observable(this, this) }
        // With an empty list only the observable factory is set and no widget is attached.
        list.forEach {
            item {
                view = it.first
                // The emitted value is ignored, and each pair gets its own block, so every widget
                // keeps its own handler.
                event { it.second() }
            }
        }
    }
}

/**
 * 将ViewModel中Model的数据绑定到View中
 *
 * @param data 从Model中取出的数据
 * @param action update操作
 * @param filter 过滤操作
 * @return None
 */
fun <M : IModel, T> ViewModelBuilder<M>.add(
        data: M.() -> T,
        action: Consumer<T>,
        filter: (Observable<T>.() -> Observable<T>)? = null) {
    section<T> {
        // Consecutive equal values are dropped here, so an unchanged value does not run the
        // action again.
        this.filter { distinctUntilChanged() }
        item {
            value(data)
            // A null filter leaves the stream as it is.
            this.filter = filter
            behavior(action)
        }
    }
}

/**
 * 同上，不同的是action为Kotlin函数
 *
 * @param data 从Model中取出的数据
 * @param action update操作
 * @param filter 过滤操作
 * @return None
 */
fun <M : IModel, T> ViewModelBuilder<M>.add(
        data: M.() -> T,
        action: T.(T) -> Unit,
        filter: (Observable<T>.() -> Observable<T>)?) {
    section<T> {
        this.filter { distinctUntilChanged() }
        item {
            value(data)
            this.filter = filter
            // The value is both the receiver and the argument of the action.
            behavior { it.action(it) }
        }
    }
}

/**
 * 同上，没有过滤操作；最后的lambda就是action
 */
fun <M : IModel, T> ViewModelBuilder<M>.add(data: M.() -> T, action: T.(T) -> Unit) = add(data, action, null)

/**
 * 挂靠一个View Action，类似于绑定一个点击事件
 *  eg:
 *    addAction(RxView::clicks, view.back) { onBack() }
 *
 * @param action View Action
 * @param widget 事件发源
 */
fun <T, V : View> EventBuilder.addAction(
        observable: V.(V) -> Observable<T>,
        widget: V,
        action: () -> Unit) {
    section<T, V> {
        this.observable = { observable(this, this) }
        actionItem {
            view = widget
            this.action { action() }
        }
    }
}

/**
 * 同上，一次挂靠多个View Action
 *
 * @param list 元素管道，每一对分别对应事件源和Action
 */
fun <T, V : View> EventBuilder.addAction(
        observable: V.(V) -> Observable<T>,
        vararg list: Pair<V, () -> Any>) {
    section<T, V> {
        this.observable = { observable(this, this) }
        list.forEach {
            actionItem {
                view = it.first
                // The handler's result is discarded, so any return type is accepted.
                action { it.second() }
            }
        }
    }
}

fun <M : IModel> IViewModel<M>.toBind(
        disposables: CompositeDisposable,
        init: ViewModelBuilder<M>.() -> Unit
) {
    val viewModel = ViewModelBuilder<M>()
    // init has to run before build(this) so that every binding is declared before the model is
    // attached.
    viewModel.init()
    viewModel.build(this).addTo(disposables)
}

fun <M : IModel> IViewModel<M>.toEventBind(
        disposables: CompositeDisposable,
        init: EventBuilder.() -> Any) {
    val binding = EventBuilder()
    binding.init()
    binding.build(action).addTo(disposables)
}
