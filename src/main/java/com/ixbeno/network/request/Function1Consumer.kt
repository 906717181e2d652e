package com.ixbeno.network.request

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin lambda to an RxJava Consumer taking any value.
 */
class Function1Consumer(private val callback: (any: Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        callback(t)
    }
}
