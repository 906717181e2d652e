package com.torririx.base.util.ex

import com.torririx.base.util.RxBus
import io.reactivex.Observable

fun Any.post() {
    RxBus.post(this)
}

fun Any.postStick() {
    RxBus.postSticky(this)
}

/**
 * The map only upcasts each R event to T, so callers can ask for a supertype stream.
 */
fun <T, R: T> Class<R>.toObservable(): Observable<T> {
    return RxBus.toObservable(this).map { it }
}

fun <T, R: T> Class<R>.toStickObservable(): Observable<T> {
    return RxBus.toStickObservable(this).map { it }
}
