/*
 * App-wide event bus: posts from any thread are serialized, and subscribers only see posts made
 * after they subscribe.
 */
package com.torririx.picker

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(o: Any) {
        bus.onNext(o)
    }

    fun <T> observeType(type: Class<T>): Observable<T> {
        return bus.ofType(type)
    }
}
