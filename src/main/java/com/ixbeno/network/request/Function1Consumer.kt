package com.ixbeno.network.request

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin lambda to an RxJava Consumer of the same value type.
 */
class Function1Consumer<T>(private val callback: (value: T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        callback(t)
    }
}
