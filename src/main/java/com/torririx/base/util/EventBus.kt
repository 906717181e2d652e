package com.torririx.base.util

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {
    /**
     * Serialized so onNext may be called from several threads at once.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    /**
     * Replays only the latest sticky event of any type. observeSticky sees it on subscribe only if
     * it matches the requested class.
     */
    private val stickyBus: Subject<Any> = BehaviorSubject.create<Any>().toSerialized()

    fun post(o: Any) = bus.onNext(o)

    fun postSticky(o: Any) {
        stickyBus.onNext(o)
    }

    fun <T> observe(type: Class<T>): Observable<T> = bus.ofType(type)

    fun <T> observeSticky(type: Class<T>): Observable<T> = stickyBus.ofType(type)
}
