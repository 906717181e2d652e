package com.torririx.base.util

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {
    /**
     * Serialized so onNext may be called from several threads at once.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    /**
     * Keeps the latest sticky event of each class. observeSticky replays the one of the requested
     * class on subscribe, then every later one.
     */
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()
    private val stickyBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(o: Any) = bus.onNext(o)

    fun postSticky(o: Any) {
        stickyEvents[o.javaClass] = o
        stickyBus.onNext(o)
    }

    fun <T> observe(type: Class<T>): Observable<T> = bus.ofType(type)

    fun <T> observeSticky(type: Class<T>): Observable<T> = Observable.defer {
        val last = stickyEvents.values.filter { type.isInstance(it) }.map { type.cast(it) }
        Observable.fromIterable(last).concatWith(stickyBus.ofType(type))
    }
}
