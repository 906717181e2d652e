/*
 * Wraps EventBus for posting and observing events, both as object methods for Java and as
 * extensions on the event or its Class. The sticky variants forward to EventBus's sticky methods.
 */
package com.torririx.base.util.ex

import com.torririx.base.util.EventBus
import io.reactivex.Observable

/**
 * The app's event bus in object form, for callers that name it RxBusUtils.
 */
object RxBusUtils {

    @JvmStatic
    fun post(event: Any) {
        EventBus.post(event)
    }

    @JvmStatic
    fun postStick(event: Any) {
        EventBus.postSticky(event)
    }

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> {
        return EventBus.observe(type)
    }

    @JvmStatic
    fun <T> toStickObservable(type: Class<T>): Observable<T> {
        return EventBus.observeSticky(type)
    }
}

/**
 * Renamed because the Any.post() extension below compiles to the same JVM signature.
 */
@JvmName("postEvent")
fun post(event: Any) = EventBus.post(event)

fun Any.post() {
    EventBus.post(this)
}

fun Any.postStick() {
    EventBus.postSticky(this)
}

/**
 * map { it } widens elements from R to T, so a subtype's stream can be returned as its supertype's
 * Observable.
 */
fun <T, R: T> Class<R>.toObservable(): Observable<T> {
    return EventBus.observe(this).map { it }
}

fun <T, R: T> Class<R>.toStickObservable(): Observable<T> {
    return EventBus.observeSticky(this).map { it }
}
