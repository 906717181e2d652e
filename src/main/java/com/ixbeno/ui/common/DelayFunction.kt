/*
 * Turns a flag into a source that waits 1600 ms before emitting when the flag is true. When it is
 * false, the source emits the value 1 at once.
 */
package com.ixbeno.ui.common

import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object DelayFunction : Function<Boolean, ObservableSource<*>> {

    override fun apply(it: Boolean): ObservableSource<*> {
        return if (it) Observable.timer(1600, TimeUnit.MILLISECONDS)
        else 1.toObservable()
    }
}
